package de.melteza.mobilesecurity.mdm;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.receiver.DevAdminReceiver;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.List;

/**
 * One row of the mdmpolicyreaction_item table per policy id: what the device does for a policy
 * (corporate Wi-Fi, storage encryption, camera), and the reports it writes about it.
 */
public class DevicePolicyReactionItem {

    /**
     * Related policy Id.
     */
    private int m_policyId;

    /**
     * Phone type, see Reactions.PhoneTypes.
     */
    private int m_phoneType;

    /**
     * Storage encryption required or not.
     */
    private boolean m_requireEncryption;

    /**
     * SSID of the corporate Wi-Fi, "" for none.
     */
    private String m_wlanSsid = "";

    /**
     * Password of the corporate Wi-Fi.
     */
    private String m_wlanPassword = "";

    /**
     * Encryption of the corporate Wi-Fi, see Reactions.WlanEncryptions.
     */
    private int m_wlanEncryption;

    /**
     * Id of the profile the policy belongs to.
     */
    private long m_profileId;
    Context context;

    public DevicePolicyReactionItem(Context context) {
        this.context = context;
    }

    public void setPolicyId(int policyId) {
        m_policyId = policyId;
    }

    public void setPhoneType(int phoneType) {
        m_phoneType = phoneType;
    }

    public long getProfileId() {
        return m_profileId;
    }

    public void setProfileId(long profileId) {
        m_profileId = profileId;
    }

    public void setRequireEncryption(boolean requireEncryption) {
        m_requireEncryption = requireEncryption;
    }

    public String getWlanSsid() {
        return m_wlanSsid;
    }

    public void setWlanSsid(String wlanSsid) {
        m_wlanSsid = wlanSsid;
    }

    public void setWlanPassword(String wlanPassword) {
        m_wlanPassword = wlanPassword;
    }

    public void setWlanEncryption(int wlanEncryption) {
        m_wlanEncryption = wlanEncryption;
    }

    /**
     * Reads the reaction item of a policy. If no row matches, the fields keep their values.
     *
     * @param policyID related policy Id
     */
    public void loadDevicePolicyReactionItemFromDB(int policyID) {
        SQLiteDatabase db;
        Cursor cursor;

        try {
            db = DatabaseHelper.getDatabase(context, "loadDevicePolicyReactionItemFromDB");

            String query = "SELECT * FROM mdmpolicyreaction_item WHERE policy_id = ?";
            String[] bindings = { String.valueOf(policyID) };
            cursor = db.rawQuery(query, bindings);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    this.m_policyId = cursor.getInt(cursor.getColumnIndex("policy_id"));
                    this.m_phoneType = cursor.getInt(cursor.getColumnIndex("phone_type"));
                    this.m_requireEncryption = (cursor.getInt(cursor.getColumnIndex("require_encryption")) != 0);
                    this.m_wlanSsid = cursor.getString(cursor.getColumnIndex("wlan_ssid"));
                    this.m_wlanPassword = cursor.getString(cursor.getColumnIndex("wlan_password"));
                    this.m_wlanEncryption = cursor.getInt(cursor.getColumnIndex("wlan_encryption"));
                    this.m_profileId = cursor.getLong(cursor.getColumnIndex("profile_id"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.error("Exception while executing loadDevicePolicyReactionItemFromDB(): " + e, getClass().getName());
        } finally {
            DatabaseHelper.close("loadDevicePolicyReactionItemFromDB");
        }
    }

    /**
     * Stores the item, replacing the existing row for the same policy id or adding one when none
     * exists. The values follow the column order of the table.
     */
    public void saveDevicePolicyReactionItem() {
        String storeItem = "INSERT OR REPLACE INTO mdmpolicyreaction_item "
                + "SELECT Max(id), ?, ?, ?, ?, ?, ?, ? FROM mdmpolicyreaction_item WHERE policy_id = ?";

        SQLiteDatabase db;
        SQLiteStatement stmt = null;

        try {
            db = DatabaseHelper.getDatabase(context, "saveDevicePolicyReactionItem");
            stmt = db.compileStatement(storeItem);
            stmt.bindLong(1, m_policyId);
            stmt.bindLong(2, m_phoneType);
            stmt.bindLong(3, m_requireEncryption ? 1 : 0);
            stmt.bindString(4, m_wlanSsid);
            stmt.bindString(5, m_wlanPassword);
            stmt.bindLong(6, m_wlanEncryption);
            stmt.bindLong(7, m_profileId);
            stmt.bindLong(8, m_policyId);

            stmt.executeInsert();
        } catch (Exception e) {
            Log.error("Exception while executing saveDevicePolicyReactionItem(): " + e, getClass().getName());
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            DatabaseHelper.close("saveDevicePolicyReactionItem");
        }
    }

    /**
     * Connects to the corporate Wi-Fi of the policy when the device meets the policy, and leaves
     * it otherwise. Nothing happens when the policy names no Wi-Fi.
     *
     * @param conditionsMet         true if the device meets the policy
     * @param removeConfiguration   true to also remove the stored network when leaving it
     */
    public void triggerWifiReaction(boolean conditionsMet, boolean removeConfiguration) {
        if (TextUtils.isEmpty(m_wlanSsid)) {
            return;
        }
        if (!conditionsMet) {
            MyUtil.disconnectFromWifi(context, m_wlanSsid, removeConfiguration);
        } else if (!isWifiConfigured()) {
            MyUtil.addWifiNetWork(context, m_wlanEncryption, m_wlanSsid, m_wlanPassword);
        }
    }

    private boolean isWifiConfigured() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> networks = wm.getConfiguredNetworks();
        if (networks != null) {
            for (WifiConfiguration network : networks) {
                if (("\"" + m_wlanSsid + "\"").equals(network.SSID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the reactions of a policy the device meets. The private profile lifts the camera
     * restriction. Otherwise, while the policy's profile is the current one, the camera follows the
     * policy's condition and the corporate Wi-Fi is set up (a Wi-Fi change means the device is on
     * it already).
     *
     * @param conditionsMet true if the device meets the policy
     * @param trigger       DevicePolicy.TRIGGER_ACTION_*
     */
    public void triggerDevicePolicyReaction(boolean conditionsMet, int trigger) {
        if (trigger == DevicePolicy.TRIGGER_ACTION_PRIVATE_PROFILE) {
            setCameraState(context, false);
            return;
        }

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
        if (!prefs.getProfile().equals("" + m_profileId)) {
            return;
        }

        DevicePolicyItems dpi = new DevicePolicyItems(context);
        dpi.loadPolicyItemsFromDB(m_policyId);
        setCameraState(context, !dpi.isCameraAllowed());

        if (trigger != DevicePolicy.TRIGGER_ACTION_WIFI_CHANGE) {
            triggerWifiReaction(conditionsMet, false);
        }
    }

    /**
     * Reports whether the storage is encrypted, when the policy requires it.
     */
    public void addStorageEncryptionReport() {
        if (!m_requireEncryption) {
            return;
        }
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        int status = dpm.getStorageEncryptionStatus();
        boolean encrypted = status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE
                || status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY
                || status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER;
        WatcherService.insertLogEntry(context,
                encrypted ? LogEntry.ENTRY_STORAGE_ENCRYPTION_SUCCESS : LogEntry.ENTRY_STORAGE_ENCRYPTION_FAIL, "",
                !encrypted, 0);
    }

    /**
     * Reports a rooted device that a policy does not allow.
     */
    public static void addRootedDeviceReport(Context context) {
        WatcherService.insertLogEntry(context, LogEntry.ENTRY_ROOTED_DEVICE, "", true, 0);
    }

    /**
     * Disables or enables the camera through the device admin. Disabling it without an active
     * admin, or without the admin's camera policy, is reported as a failure.
     *
     * @param context  context
     * @param disabled true to disable the camera
     */
    public static void setCameraState(Context context, boolean disabled) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(context, DevAdminReceiver.class);
        try {
            if (dpm.isAdminActive(admin)) {
                dpm.setCameraDisabled(admin, disabled);
            } else if (disabled) {
                WatcherService.insertLogEntry(context, LogEntry.ENTRY_SET_CAMERA_STATE_FAIL, "", true, 0);
            }
        } catch (SecurityException e) {
            Log.error("Setting camera state failed: " + e, DevicePolicyReactionItem.class.getName());
            WatcherService.insertLogEntry(context, LogEntry.ENTRY_SET_CAMERA_STATE_FAIL, "", true, 0);
        }
    }
}
