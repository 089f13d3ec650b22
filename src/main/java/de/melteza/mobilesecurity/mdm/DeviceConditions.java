package de.melteza.mobilesecurity.mdm;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.receiver.DevAdminReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Class to evaluate the current environment of the device
 */
public class DeviceConditions {

    /** @see DevicePolicyItems */
    public static final int CONDITION_ROOT_ALLOWED = 1;
    /** @see DevicePolicyItems */
    public static final int CONDITION_MINIMUM_OS_VERSION = 2;
    /** @see DevicePolicyItems */
    public static final int CONDITION_PASSWORD_STRENGTH = 4;
    /** @see DevicePolicyItems */
    public static final int CONDITION_SPECIFIC_WIFI_ALLOWED = 8;

    /** Airplanemode disabled */
    public static final int AIRPLANEMODE_DISABLED = 0;

    /** Context to work with */
    private Context mContext;

    /** String representing the stock rom build type */
    private static final String BUILD_TAGS_TEST_KEYS = "test-keys";

    /** Superuser.apk location in /system */
    private static final String SYSTEM_APP_SUPERUSER = "/system/app/Superuser.apk";

    /**
     * All commands that will be executed
     */
    private enum SHELL_CMD {
        /**
         * Any line printed by this command counts as proof that su exists. If the which binary
         * itself is absent, exec throws and the check reports no root.
         */
        check_su_binary(new String[] { "/system/xbin/which", "su" });

        String[] command;

        SHELL_CMD(String[] command) {
            this.command = command;
        }
    }

    /**
     * Constructs a new conditions object with a given context
     * 
     * @param context Context
     */
    public DeviceConditions(Context context) {
        mContext = context;
    }

    /**
     * Check the stock android os version
     * 
     * @return The OS version
     * @see android.os.Build.VERSION_CODES
     */
    public int getOSVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Get password quality
     * 
     * @return password quality
     */
    public int getPasswordQuality() {
        DevicePolicyManager dpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A null admin component asks for the aggregate value across all active device admins
        // rather than one admin's own setting.
        return dpm.getPasswordQuality(null);
    }

    /**
     * Get password length
     * 
     * @return password length
     */
    public int getPasswordLength() {
        DevicePolicyManager dpm = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm.getPasswordMinimumLength(null);
    }

    /**
     * Check if airplanemode is enabled
     * 
     * @param context Context
     * @return True if airplane mode is active
     */
    public boolean isAirplaneModeEnabled(Context context) {
        // Any non-zero stored value counts as enabled. A missing setting falls back to
        // AIRPLANEMODE_DISABLED (0) and reads as disabled.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, AIRPLANEMODE_DISABLED) != 0;
    }

    /**
     * Check for root-access.
     * 
     * @return true if root. false if not rooted
     */
    public boolean isDeviceRooted() {

        // Check shell execution of su command
        boolean resShellExec = checkShellExec();

        // Check build tags contain test-keys instead of release-keys on a stock Android
        boolean resBuildTags = checkBuildTags();

        // Check for SuperUserApk
        boolean resSystemApps = checkSystemApps();

        // Check for a value inside default.prop
        boolean resDefaultProp = checkDefaultProp();

        // All four checks have already run before this line, so every probe costs its time even
        // when an earlier one already found root. Any single true result marks the device as
        // rooted.
        return resShellExec || resBuildTags || resSystemApps || resDefaultProp;
    }

    /**
     * Check the current build tag
     * 
     * @return boolean
     */
    private boolean checkBuildTags() {
        String tags = Build.TAGS;
        // Build.TAGS may be null. This is a substring match, so a tag list such as
        // "release-keys,test-keys" also counts.
        return tags != null && tags.contains(BUILD_TAGS_TEST_KEYS);
    }

    /**
     * Check if the su apk is in the system partition
     * 
     * @return boolean
     */
    private boolean checkSystemApps() {
        try {
            File file = new File(SYSTEM_APP_SUPERUSER);
            // Only existence is tested. Any exception is treated the same as the file not being
            // there.
            if (file.exists())
                return true;
        } catch (Exception ex1) {

        }
        return false;
    }

    /**
     * Check if the SHELL_CMD gives back a result, i.e. the path of the su binary
     * 
     * @return boolean
     */
    private boolean checkShellExec() {
        // Null (the command could not start) and an empty list (no output) both mean su was not
        // found.
        ArrayList<String> response = new DeviceConditions(mContext).executeCommand(SHELL_CMD.check_su_binary);
        if (response != null && !response.isEmpty())
            return true;
        else
            return false;
    }

    /**
     * Executes a command and give back the readers line
     * 
     * @param shellCmd
     * @return final response
     */
    private ArrayList<String> executeCommand(SHELL_CMD shellCmd) {
        String line = null;
        ArrayList<String> fullResponse = new ArrayList<String>();
        Process localProcess = null;
        try {
            // Null is returned here to tell a failed start apart from a run that printed nothing.
            localProcess = Runtime.getRuntime().exec(shellCmd.command);
        } catch (Exception e) {
            return null;
        }
        // Only standard output is read, so lines written to standard error never count as a
        // result.
        BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
        try {
            // If reading fails partway, the lines collected so far are still returned.
            while ((line = in.readLine()) != null) {
                Log.debug("--> Line received: " + line, getClass().getName());
                fullResponse.add(line);
            }
        } catch (Exception ex2) {
            Log.error(ex2.getLocalizedMessage(), getClass().getName());
        } finally {
            try {
                in.close();
            } catch (IOException ex3) {
                Log.error(ex3.getLocalizedMessage(), getClass().getName());
            }
            localProcess.destroy();
        }
        Log.debug("--> Full response was: " + fullResponse, getClass().getName());

        return fullResponse;
    }

    /**
     * Check default.prop for an value where a rooted value is configured
     * 
     * @return true if device is rooted
     */
    private boolean checkDefaultProp() {
        // Relative path, resolved against the process's current working directory.
        File f = new File("default.prop");
        boolean res = false;

        try {
            InputStream in = new FileInputStream(f);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                String strLine;
                while ((strLine = bufferedReader.readLine()) != null) {
                    // Plain substring test. The first matching line ends the scan, and only
                    // non-matching lines are logged.
                    if (strLine.contains("ro.secure=0")) {
                        res = true;
                        break;
                    } else {
                        Log.debug(strLine, getClass().getName());
                    }
                }
                // Reached after the loop ends normally or after the break.
                in.close();
            } catch (IOException ex2) {
                Log.error(ex2.getLocalizedMessage(), getClass().getName());
            }
        } catch (FileNotFoundException ex1) {
            // A missing file is logged at debug level and yields false.
            Log.debug(ex1.getLocalizedMessage(), getClass().getName());
        }

        return res;
    }

    public void compareDevicePolicyManagerSettings() {
        DevicePolicyManager mDPM = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminReveiver = new ComponentName(mContext, DevAdminReceiver.class);

        if (mDPM != null && mDPM.isAdminActive(adminReveiver)) {
        }

    }
}
