/*
 * Represents one stored device policy (id, profile name, ETag) and decides whether the device
 * currently complies with it. Rows of mdmpolicies are read either all at once into a list or one
 * at a time into an existing object. They are written back with an insert-or-replace keyed on the
 * policy id. checkPolicy checks the root condition through DeviceConditions and this policy's
 * DevicePolicyItems, loads the matching reaction item, and then runs either the non-compliance
 * path or the reaction for the trigger. The policy id must be set or loaded first, because every
 * lookup uses it.
 */
package de.melteza.mobilesecurity.mdm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.receiver.SMSReceiver;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.util.ArrayList;

public class DevicePolicy {

    public static final String POLICY_NAME_PREFIX = "POLICY";

    /**
     * Trigger codes for checkPolicy; in the shown code a trigger reaches the reaction item only
     * when the device complies.
     */
    public static final int TRIGGER_ACTION_WIFI_CHANGE = 1;

    public static final int TRIGGER_ACTION_PROFILE_CHANGE = 2;

    public static final int TRIGGER_ACTION_MMS_CHANGE = 3;

    public static final int TRIGGER_ACTION_PRIVATE_PROFILE = 4;

    public static final int POLICY_ID = 5;
    /**
     * Used to open the database and to build the condition, item, preference and reaction helpers.
     */
    Context context;

    /**
     * Related policy Id.
     */
    private int m_policyID;

    /**
     * Name of the profile.
     */
    private String m_profileName;

    /**
     * ETag of the policy.
     */
    private String m_eTag;

    public DevicePolicy(Context context) {
        this.context = context;
    }

    public int getPolicyID() {
        return m_policyID;
    }

    public void setPolicyID(int pid) {
        m_policyID = pid;
    }

    public String getProfileName() {
        return m_profileName;
    }

    public void setProfileName(String profileName) {
        m_profileName = profileName;
    }

    public String getETag() {
        return m_eTag;
    }

    public void setETag(String eTag) {
        m_eTag = eTag;
    }

    /**
     * Builds one DevicePolicy per row, in cursor order. An exception is logged rather than thrown,
     * so the caller gets the rows added before the failure, or an empty list.
     */
    public static ArrayList<DevicePolicy> getArrayListDevicePolicies(Context context) {
        SQLiteDatabase db;
        ArrayList<DevicePolicy> al = new ArrayList<DevicePolicy>();

        try {
            db = DatabaseHelper.getDatabase(context, "DevicePolicy");

            Cursor cursor = db.rawQuery("SELECT * FROM mdmpolicies", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DevicePolicy dp = new DevicePolicy(context);
                    dp.setPolicyID(cursor.getInt(cursor.getColumnIndex("policy_id")));
                    dp.setProfileName(cursor.getString(cursor.getColumnIndex("profile_name")));
                    dp.setETag(cursor.getString(cursor.getColumnIndex("etag")));
                    al.add(dp);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.error("Exception while executing getArrayListDevicePolicies(): " + e, DevicePolicy.class.getName());
        } finally {
            DatabaseHelper.close("DevicePolicy");
        }
        return al;
    }

    /**
     * Reads a policy from database.
     * 
     * @param policyID related policy Id
     */
    public void loadPolicyFromDB(int policyID) {
        SQLiteDatabase db;
        Cursor cursor;

        // Copies only the first matching row. With no match, or on an exception, fields not yet
        // assigned keep their earlier values, so a fresh object keeps id 0 and a null name and
        // ETag.
        try {
            db = DatabaseHelper.getDatabase(context, "loadPolicyFromDB");

            String query = "SELECT * FROM mdmpolicies WHERE policy_id = ?";
            String[] bindings = { String.valueOf(policyID) };
            cursor = db.rawQuery(query, bindings);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    this.m_policyID = cursor.getInt(cursor.getColumnIndex("policy_id"));
                    this.m_profileName = cursor.getString(cursor.getColumnIndex("profile_name"));
                    this.m_eTag = cursor.getString(cursor.getColumnIndex("etag"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.error("Exception while executing loadPolicyFromDB(): " + e, getClass().getName());
        } finally {
            DatabaseHelper.close("loadPolicyFromDB");
        }
    }

    /**
     * Stores the policy, replacing an existing row with the same policy id.
     */
    public void savePolicy() {

        // The aggregate SELECT always yields one row: Max(id) reuses the id of the row with this
        // policy_id, or is NULL when none exists. The bound values follow id by position, so they
        // must match the table's column order.
        String storePolicy = "INSERT OR REPLACE INTO mdmpolicies "
                + "SELECT Max(id), ?, ?, ? FROM mdmpolicies WHERE policy_id = ?";

        SQLiteDatabase db;
        SQLiteStatement stmt = null;

        try {
            db = DatabaseHelper.getDatabase(context, "savePolicy");
            stmt = db.compileStatement(storePolicy);
            stmt.bindLong(1, m_policyID);
            // bindString rejects null, so String.valueOf stores a null name or ETag as the text
            // "null".
            stmt.bindString(2, String.valueOf(m_profileName));
            stmt.bindString(3, String.valueOf(m_eTag));
            stmt.bindLong(4, m_policyID);

            stmt.executeInsert();
        } catch (Exception e) {
            Log.error("Exception while executing savePolicy(): " + e, getClass().getName());
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            DatabaseHelper.close("savePolicy");
        }
    }

    /**
     * Ckecks the policy settings against the actual current device settings
     * and returns a boolean if the settings are met.
     * 
     * @return if all conditions for the policy are met
     */
    private boolean checkConditions() {

        DeviceConditions dc = new DeviceConditions(this.context);
        DevicePolicyItems dpi = new DevicePolicyItems(this.context);
        // If no item row exists, the flags stay false, so root counts as not allowed.
        dpi.loadPolicyItemsFromDB(this.m_policyID);

        MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences(this.context);
        Log.debug("Device is rooted: " + dc.isDeviceRooted() + " Root is allowed: " + dpi.isRootAllowed() + " Current profile is: " + mobileSecurityPreferences.getProfile());
        boolean privateProfile = mobileSecurityPreferences.getProfile().equals("Private");

        // check condition (rooted phone)
        if (dc.isDeviceRooted() && !(dpi.isRootAllowed() || privateProfile)) {
            // The check fails only when the device is rooted and neither the policy nor the
            // private profile allows root. For example, a rooted device with root_allowed 0 and
            // profile "Work" fails, while the same device under "Private" passes.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the whole policy and invoke the actions in various ways.
     *
     * @param trigger defines the action, that has to be checked: <br/>
     *                - TRIGGER_ACTION_WIFI_CHANGE <br/>
     *                - TRIGGER_ACTION_PROFILE_CHANGE
     */
    public void checkPolicy(int trigger) {
        boolean checkState = checkConditions();
        // Load the reactions
        DevicePolicyReactionItem dpri = new DevicePolicyReactionItem(this.context);
        dpri.loadDevicePolicyReactionItemFromDB(this.m_policyID);

        // Actions to execute
        if (!checkState) {
            // Device is not OK
            dpri.triggerWifiReaction(checkState, true);
            // This branch is reached only through the root check, so every failure is recorded as
            // a rooted-device report.
            DevicePolicyReactionItem.addRootedDeviceReport(this.context);
            MobileSecurityPreferences prefs = new MobileSecurityPreferences(this.context);
            String receiver = prefs.getRemotePasswordResetSender();
            // The lock is skipped when Build.PRODUCT is "google_sdk" or "sdk". The stored
            // remote-password-reset sender is passed as the lock's receiver.
            if (!"google_sdk".equals(Build.PRODUCT) && !"sdk".equals(Build.PRODUCT)) {
                    SMSReceiver.lockPhone(this.context, receiver);
            }
        } else {
            // Device is ok
            dpri.triggerDevicePolicyReaction(checkState, trigger);
        }
    }
}
