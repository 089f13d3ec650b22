/*
 * Builds the common-settings upload from the local database. It reads every stored profile, reads
 * each profile's scan, update, common and web settings keyed by the profile id as text, and
 * combines them into one item per profile. It then adds the server name and GCM registration ID
 * from preferences, plus client and device info. Gson output of this request also feeds the
 * settings hash in CommonSettingsPostResponse, so any field added here changes that hash.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.Item;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.Profile;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.util.ArrayList;
import java.util.List;

public class CommonSettingsPutRequest
		extends
		de.melteza.mobilesecurity.mms.json.base.commonsettings.PutRequest {

	public CommonSettingsPutRequest(final Context ctx, final MobileSecurityPreferences prefs) {
		final SQLiteDatabase db = DatabaseHelper.getDatabase(ctx, getClass().getName());
		final ArrayList<Profile> profiles = de.melteza.mobilesecurity.mms.json.settings.ProfileProxy.read(db);

		// Settings
		final List<Item> items = new ArrayList<Item>();
		
		// Items follow the order in which ProfileProxy.read returns profiles. No stored profiles
		// means an empty item list.
		for (Profile profile : profiles) {
			final de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Scan scan = de.melteza.mobilesecurity.mms.json.settings.ScanProxy.read(db,""+profile.getId());
			final de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Update update = de.melteza.mobilesecurity.mms.json.settings.UpdateProxy.read(db,""+profile.getId());
			final de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Common common = de.melteza.mobilesecurity.mms.json.settings.CommonProxy.read(db, ""+profile.getId());
			final de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Web web = de.melteza.mobilesecurity.mms.json.settings.WebProxy.read(db, ""+profile.getId());
			
			final Item item = new Item()
								.withScan(scan)
								.withUpdate(update)
								.withCommon(common)
								.withWeb(web)
								.withProfileId(profile.getId());
			items.add(item);
		}

		// Set Data
		this.withName(prefs.getMMSName()).withItems(items).withClientInfo(de.melteza.mobilesecurity.mms.json.settings.ClientInfoProxy.read(ctx));
		// Device infos
		this.withDeviceInfo(de.melteza.mobilesecurity.mms.json.settings.DeviceInfoProxy.read(ctx));

		this.withGcmRegistrationId(prefs.getGcmRegistrationId());

		// Closes with the same class-name tag used to open the database above.
		DatabaseHelper.close(this.getClass().getName());
	}
}
