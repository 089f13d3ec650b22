/*
 * Keeps scanner settings in a private SharedPreferences file, one key per setting, each getter
 * with its own default and each setter writing through apply(). The first getInstance call builds
 * the single instance from the application context, migrates the mount-scan setting from an older
 * preferences file and stores a fresh master-key vulnerability check. Later calls return that
 * instance, whatever context they pass.
 */
package com.lantavia.scanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

class SettingsManager
{
    private static final String PREF_ON_INSTALL_STATUS = "ON_INSTALL_STATUS";
    private static final String PREF_ON_MOUNT_STATUS = "ON_MOUNT_STATUS";
    private static final String PREF_STORAGE_SCAN_STATUS = "STORAGE_SCAN_STATUS";
    private static final String PREF_SCAN_AT_BOOT_STATUS = "SCAN_AT_BOOT_STATUS";
    private static final String PREF_LAST_BOOT_TIMESTAMP = "LAST_BOOT_TIMESTAMP";
    private static final String PREF_MASTERKEY_VULNERABLE = "MASTERKEY_VULNERABLE";
    private static final String PREF_NUMBER_ON_PROGRESS_DISPLAY = "NUMBER_ON_PROGRESS_DISPLAY";
    private static final String PREF_SCAN_SDK_SETTINGS = "SCAN_SDK_SETTINGS";
    private static final String PREF_UPLOAD_STATUS = "UPLOAD_STATUS";

    private static final String OLD_BD_FILE_SETINGS = "LANTAVIA_SETTINGS";
    private static final String OLD_PREF_ON_MOUNT_STATUS = "SCAN_SD_MOUNT_STATUS";

    private static SettingsManager mInstance = null;
    private Context mContext = null;
    private SharedPreferences mPrefs = null;

    private SettingsManager(@NonNull Context context)
    {
        // The application context is held instead of the caller's context, so the long-lived
        // singleton does not keep an Activity alive.
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREF_SCAN_SDK_SETTINGS, Context.MODE_PRIVATE);
        // The migration runs before the vulnerability check, and both run once per process because
        // the constructor runs only on the first getInstance call.
        SaveOldSettings();
        SetDeviceMasterKeyVulnerable();
    }

    @NonNull
    static synchronized SettingsManager getInstance(@NonNull Context context)
    {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if(mInstance == null)
            mInstance = new SettingsManager(context);

        return mInstance;
    }

    private void SaveOldSettings()
    {
        SharedPreferences settings = mContext.getSharedPreferences(OLD_BD_FILE_SETINGS, Context.MODE_PRIVATE);
        if(settings != null)
        {
            if(settings.contains(OLD_PREF_ON_MOUNT_STATUS))
            {
                // The old value "OFF" maps to false; any other stored value enables scan on mount.
                if(settings.getString(OLD_PREF_ON_MOUNT_STATUS, "").equals("OFF"))
                    SetOnMountScanStatus(false);
                else
                    SetOnMountScanStatus(true);

                SetOnInstallScanStatus(true);                                       //enable scan on install as well
                // Removing the old key makes the migration one-shot; without this, every process
                // start would overwrite the current mount and install settings.
                settings.edit().remove(OLD_PREF_ON_MOUNT_STATUS).apply();
            }
        }
    }

    boolean GetOnInstallScanStatus()
    {
        return mPrefs.getBoolean(PREF_ON_INSTALL_STATUS, false);
    }

    void SetOnInstallScanStatus(boolean bStatus)
    {
        mPrefs.edit().putBoolean(PREF_ON_INSTALL_STATUS, bStatus).apply();
    }

    boolean GetOnMountScanStatus()
    {
        return mPrefs.getBoolean(PREF_ON_MOUNT_STATUS, false);
    }

    void SetOnMountScanStatus(boolean bStatus)
    {
        mPrefs.edit().putBoolean(PREF_ON_MOUNT_STATUS, bStatus).apply();
    }

    boolean getScanStorageStatus()
    {
        // Storage scanning defaults to on, unlike the other scan toggles, which default to off.
        return mPrefs.getBoolean(PREF_STORAGE_SCAN_STATUS, true);
    }

    void setScanStorageStatus(boolean bStatus)
    {
        mPrefs.edit().putBoolean(PREF_STORAGE_SCAN_STATUS, bStatus).apply();
    }

    boolean GetScanAtBootStatus()
    {
        return mPrefs.getBoolean(PREF_SCAN_AT_BOOT_STATUS, false);
    }

    void SetScanAtBootStatus(boolean bStatus)
    {
        mPrefs.edit().putBoolean(PREF_SCAN_AT_BOOT_STATUS, bStatus).apply();
    }

    int GetNumberOnProgressDisplay()
    {
        // Falls back to 5 when the key has never been written.
        return mPrefs.getInt(PREF_NUMBER_ON_PROGRESS_DISPLAY, 5);
    }

    void SetLastBootTimestamp(long timeStamp)
    {
        mPrefs.edit().putLong(PREF_LAST_BOOT_TIMESTAMP, timeStamp).apply();
    }

    long GetLastBootTimestamp()
    {
        // Returns 0 until a boot-completed broadcast has been recorded.
        return mPrefs.getLong(PREF_LAST_BOOT_TIMESTAMP, 0);
    }

    void SetDeviceMasterKeyVulnerable()
    {
        // The check is repeated and saved each time the singleton is constructed, so the stored
        // flag reflects the current process start.
        boolean resut = Utils.isDeviceMasterKeyVulnerable(mContext);
        mPrefs.edit().putBoolean(PREF_MASTERKEY_VULNERABLE, resut).apply();
    }

    boolean GetDeviceMasterKeyVulnerable()
    {
        return false;
    }

    void setUploadStatus(boolean status) {
        mPrefs.edit().putBoolean(PREF_UPLOAD_STATUS, status).apply();
    }

    boolean getUploadStatus() {
        return mPrefs.getBoolean(PREF_UPLOAD_STATUS, false);
    }
}
