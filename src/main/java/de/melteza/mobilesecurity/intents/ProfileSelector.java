/*
 * Dialog-only activity that lists the profiles stored in the profiles table and applies the one
 * the user taps. onCreate creates mMobSecPreferences before calling showDialog, and both
 * onCreateDialog and setProfile depend on that field. setProfile adjusts device-policy state when
 * MMS is enabled and then hands the new profile to the mms ProfileSelector. The static helpers
 * build a profile's display name from the same table and push it to the profile home-screen
 * widget.
 */
package de.melteza.mobilesecurity.intents;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.RemoteViews;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mdm.DevicePolicy;
import de.melteza.mobilesecurity.mdm.DevicePolicyReactionItem;
import de.melteza.mobilesecurity.mms.ProfileWidgetProvider;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;

/**
 * Activity that lets the user select the active profile.
 *
 */
public class ProfileSelector extends GdActivity {

    /**
     * has to be unique.
     */
    private static final int CHOOSE_PROFILE = 1;
    /**
     * Kept so that the dialog built in onCreateDialog stays reachable from the activity.
     */
    private AlertDialog chooseDialog;

    /**
     * this activity has only one function.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Must run before showDialog, because onCreateDialog reads the phone type and current
        // profile from this field.
        mMobSecPreferences = new MobileSecurityPreferences(this);
        showDialog(CHOOSE_PROFILE);
    }

    private MobileSecurityPreferences mMobSecPreferences;

    /**
     * Applies newProfile. Policy reactions run first and delegate the profile switch second.
     */
    public void setProfile(Context context, String newProfile){



        if (mMobSecPreferences.isMMSEnabled()){
            ArrayList<DevicePolicy> al = DevicePolicy.getArrayListDevicePolicies(context);

            // Matching is case-insensitive, so "private" and "PRIVATE" take this branch as well.
            if (newProfile.equalsIgnoreCase("Private")){
                DevicePolicyReactionItem.setCameraState(context, false);
                for (DevicePolicy dp : al){

                    DevicePolicyReactionItem dpri = new DevicePolicyReactionItem(context);
                    dpri.loadDevicePolicyReactionItemFromDB(dp.getPolicyID());

                    // getProfile still returns the stored profile here, because apply(newProfile)
                    // runs further below. So the WLAN connections disconnected are those of
                    // reactions tied to the profile being left.
                    if (mMobSecPreferences.getProfile().equals("" + dpri.getProfileId())){

                        MyUtil.disconnectFromWifi(context, dpri.getWlanSsid(), false);
                    }
                }
            }else{
                for (DevicePolicy dp : al){

                    // Every stored policy is re-checked with argument 2 when switching to any
                    // profile other than "Private".
                    dp.checkPolicy(2);

                    DevicePolicyReactionItem dpri = new DevicePolicyReactionItem(context);
                    dpri.loadDevicePolicyReactionItemFromDB(dp.getPolicyID());

                }
            }
        }

        // While Kidsguard configuration is in progress, only the policy reactions above run and
        // the profile itself is not applied.
        if (!mMobSecPreferences.isKidsguardConfiguring()){
            // Fully qualified because the mms package holds a different class with the same simple
            // name as this activity.
            de.melteza.mobilesecurity.mms.ProfileSelector profileSelector;
            profileSelector = new de.melteza.mobilesecurity.mms.ProfileSelector(context);
            profileSelector.apply(newProfile);
        }
    }

    /**
     * This dialog is used for selection of active profile.
     * Profiles are loaded from mdms db.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {

        switch (id) {
            case CHOOSE_PROFILE:

                // The tag passed here is the same one passed to DatabaseHelper.close below, so
                // both calls must keep the same string.
                SQLiteDatabase db = DatabaseHelper.getDatabase(getApplicationContext(), "PS.onCreateDialog");

                Resources resources = getApplicationContext().getResources();

                // profiles holds the ids and profileNames the labels, in the same order, so the
                // tapped index in the dialog selects the matching id.
                final ArrayList<String> profiles = new ArrayList<String>();
                final ArrayList<String> profileNames = new ArrayList<String>();
                int currentProfile = 0;
                int type;
                int currentPos = 0;

                Cursor c = db.rawQuery("SELECT profile, type, name FROM profiles", null);

                int profileCol = c.getColumnIndex("profile");
                int profileTypeCol = c.getColumnIndex("type");
                int profileNameCol = c.getColumnIndex("name");

                String profileName = "";
                if (c != null) {
                    while (c.moveToNext()) {
                        type = c.getInt(profileTypeCol);
                        profileName = c.getString(profileNameCol);

                        // A null or empty name gives no suffix; otherwise the name is shown in
                        // parentheses after the type label.
                        if (profileName == null || "".equals(profileName)) {
                            profileName = "";
                        } else {
                            profileName = " (" + profileName + ")";
                        }

                        // Types other than PRIVATE and CORPORATE keep only the bracketed name, or
                        // an empty label when the name is empty.
                        if (type == Profile.Types.PRIVATE) {
                            profileName = resources.getString(R.string.default_profile) + profileName;
                        }

                        if (type == Profile.Types.CORPORATE) {
                            profileName = resources.getString(R.string.corporate_profile) + profileName;
                        }

                        // If the stored phone type has the PRIVATE bit set, every profile is
                        // listed; otherwise only CORPORATE profiles are listed. Example: a phone
                        // type without that bit shows a PRIVATE row nowhere.
                        if ((type == Profile.Types.CORPORATE && ((mMobSecPreferences.getPhoneType() & Reactions.PhoneTypes.PRIVATE.intValue()) == 0))
                            || ((mMobSecPreferences.getPhoneType() & Reactions.PhoneTypes.PRIVATE.intValue()) != 0)) {

                            profiles.add(c.getString(profileCol));
                            profileNames.add(profileName);
                            // currentPos counts the entries added so far, so at a match it is that
                            // entry's index in the list and becomes the preselected choice.
                            if (mMobSecPreferences.getProfile().equals(c.getString(profileCol))) {
                                currentProfile = currentPos;
                                continue;
                            }

                            currentPos++;
                        }
                    }
                    c.close();
                }

                DatabaseHelper.close("PS.onCreateDialog");

                // Tapping a list item applies it at once and closes the activity. OK, Cancel and
                // the back key only close it without changing the profile.
                this.chooseDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.mdm_choose_profile_title)
                        .setSingleChoiceItems(profileNames.toArray(new String[profileNames.size()]), currentProfile,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int whichButton) {

                                        setProfile(getApplicationContext(), profiles.get(whichButton));

                                        finish();
                                    }
                                })
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int whichButton) {
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {

                                finish();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                finish();

                            }

                        }).create();
                // Keeps a stray touch outside the dialog from closing the screen, leaving the
                // buttons and back key as the only ways out.
                this.chooseDialog.setCanceledOnTouchOutside(false);
                return this.chooseDialog;

        }
        return null;
    }

    /**
     * Builds the same label as onCreateDialog for a single profile id. Example: a CORPORATE row
     * named "Office" gives the corporate label followed by " (Office)".
     */
    public static String getProfileName(Context context, String profileId) {

        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "getProfileName");

        // If no row matches, the raw profileId is returned unchanged as the label.
        String profileName = profileId;
        String profileNameCol = "name";
        String profileTypeCol = "type";

        Resources resources = context.getResources();
        Integer type = Profile.Types.PRIVATE;

        String sql = "SELECT " + profileTypeCol + ", " + profileNameCol
                + " FROM profiles WHERE profile = ?";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(profileId)});

        if (c != null) {

            if (c.moveToFirst()) {

                type = c.getInt(c.getColumnIndex(profileTypeCol));
                profileName = c.getString(c.getColumnIndex(profileNameCol));

                if (TextUtils.isEmpty(profileName)) {
                    profileName = "";
                } else {
                    profileName = " (" + profileName + ")";
                }

                if (type == Profile.Types.PRIVATE) {
                    profileName = resources.getString(R.string.default_profile) + profileName;
                }

                if (type == Profile.Types.CORPORATE) {
                    profileName = resources.getString(R.string.corporate_profile) + profileName;
                }
            }
            c.close();
        }
        // Closes with the same tag used in getDatabase above.
        DatabaseHelper.close("getProfileName");

        return profileName;
    }

    /**
     * Refreshes the text of the current_profile view with the display name of the profile stored
     * in mobSecPreferences. Updating by ComponentName applies the new views to every placed
     * instance of ProfileWidgetProvider.
     */
    public static void updateWidgetCaption(Context context, MobileSecurityPreferences mobSecPreferences) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.profile_widget_provider);
        ComponentName comp = new ComponentName(context, ProfileWidgetProvider.class);
        remoteViews.setTextViewText(R.id.current_profile, getProfileName(context, mobSecPreferences.getProfile()));
        appWidgetManager.updateAppWidget(comp, remoteViews);
    }
}
