/*
 * Applies a common-settings reply from the server to the device. It stores the decoded update
 * credentials and server name, re-registers for GCM when the sender ID changed, and writes
 * profiles plus each profile's scan, web, update and common settings. It then records the reply's
 * ETag and a hash of the JSON that a put request built from the freshly written data would have.
 * Nothing at all is stored when either credential is missing.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.Item;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.PostResponse;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.Profile;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.UpdateCredential;
import de.melteza.mobilesecurity.mms.json.settings.CommonProxy;
import de.melteza.mobilesecurity.mms.json.settings.ProfileProxy;
import de.melteza.mobilesecurity.mms.json.settings.ScanProxy;
import de.melteza.mobilesecurity.mms.json.settings.UpdateProxy;
import de.melteza.mobilesecurity.mms.json.settings.WebProxy;
import de.melteza.mobilesecurity.util.GcmUtilities;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.um.utils.RC4Coding;

import java.util.ArrayList;
import java.util.List;

public class CommonSettingsPostResponse extends PostResponse {

	String eTag;

	public CommonSettingsPostResponse() {
		super();
	}

	public void persist(final Context context,
			final MobileSecurityPreferences preferences) {
			
		// Validate user name and password
		final UpdateCredential updateCredential = this.getUpdateCredential();
		// An early return here also skips the ETag and hash, so the previous values stay in
		// preferences.
		if (updateCredential.getUser() == null || updateCredential.getPassword() == null) {
			Log.debug("Invalid data received", this.getClass().getName());
			return;
		}

		// The credentials arrive RC4-encoded. They are decoded first and then handed to
		// preferences to encrypt for storage.
		preferences.setAndEncryptUsernameAndPassword(decodeRC4(updateCredential.getUser()), decodeRC4(updateCredential.getPassword()));
		
		final String mmsName = getName();
		if (!TextUtils.isEmpty(mmsName)) {
			preferences.setMMSName(mmsName);
		}

		this.getClientInfo();

		// The server returned a different GCM sender ID.
		// Delete the registration ID and trigger a re-registration on the device.
		if (!preferences.getGcmSenderId().equals(this.getGcmSenderId())) {
			preferences.setGcmRegistrationId("");
			preferences.setGcmSenderId(this.getGcmSenderId());
			GcmUtilities gcm = new GcmUtilities();
			gcm.register(context);
		}

		// Profiles to receive
		final List<Profile> profiles = this.getProfile();

		// Items from mms, containing all settings
		final List<Item> items = this.getItems();

		// Opened under the tag CSPR.persist, which the close call further down must repeat.
		final SQLiteDatabase db = DatabaseHelper.getDatabase(context, "CSPR.persist");

		// MDM profiles
		final List<de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile> profileList = new ArrayList<de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile>();
		// Profiles are copied field by field into the MDM profile type that ProfileProxy writes.
		for (final Profile p : MyUtil.getEmptyIfNull(profiles)) {
			final de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile profile = new de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile();
			profile.withEnabled(p.getEnabled());
			profile.withId(p.getId());
			profile.withName(p.getName());
			profile.withType(p.getType());

			if (profile.getEnabled()) {
				profile.getId().longValue();
			}

			profileList.add(profile);
		}
		
		
		// Write profiles
		ProfileProxy proxy = new ProfileProxy(context, profileList);
		proxy.write();

		// Write settings per profile
		for (final Item item : MyUtil.getEmptyIfNull(items)) {

			// Every section below is stored under the profile id as text, so a null id is stored
			// under the string null.
			final Long profileId = item.getProfileId();
			
			// Scan
			{
				final ScanProxy scanProxy = new ScanProxy(context, item.getScan());
				scanProxy.write(db, "" + profileId);
			}

			// Web
			{
				final WebProxy webProxy = new WebProxy(context, item.getWeb());
				webProxy.write(db, "" + profileId);
			}

			//Update			
			{
			    UpdateProxy updateProxy = new UpdateProxy(context, item.getUpdate());
			    updateProxy.write(db, "" + profileId);
			}

			//Common
			{
			    CommonProxy commonProxy = new CommonProxy(context, item.getCommon());
			    commonProxy.write(db, "" + profileId);
			}
		}

		// Closed before setMD5Hash, which opens the database again through
		// CommonSettingsPutRequest under its own tag.
		DatabaseHelper.close("CSPR.persist");

		preferences.setMMSCommonSettingsETag(this.eTag);

		// Must come after all writes: the hash is computed from a request read back from the
		// database, so it reflects what was stored.
		this.setMD5Hash(context, preferences);
		
	}

	public void setETag(String eTag) {
		this.eTag = eTag;
	}

	/**
	 * Serializes a freshly built CommonSettingsPutRequest with Gson and stores the MyUtil.md5
	 * result of that JSON as the common-settings hash.
	 */
	public void setMD5Hash(final Context ctx,
			final MobileSecurityPreferences prefs) {
		CommonSettingsPutRequest request = new CommonSettingsPutRequest(ctx,
				prefs);
		final Gson gson = new GsonBuilder().create();
		String json = gson.toJson(request, request.getClass());
		prefs.setMMSCommonSettingsHash(MyUtil.md5(json));
	}
	
    private String encodeRC4(final String text){
        return new RC4Coding().Encode(text, -1603027033);
    }

    /**
     * Decodes with RC4Coding under the same fixed integer key that encodeRC4 uses.
     */
    private String decodeRC4(final String text){
        return new RC4Coding().Decode(text, -1603027033);
    }	
}
