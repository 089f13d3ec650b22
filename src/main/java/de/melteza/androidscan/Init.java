package de.melteza.androidscan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bd.android.shared.LicenseActivator;
import com.lantavia.scanner.Scanner;

import de.melteza.Exception.SecException;
import de.melteza.configuration.ScanConfiguration;
import de.melteza.scan.cloud.RegistrationParams;
import de.melteza.threadmonitoring.Tmid;
import de.melteza.um.signatures.SignatureDb;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.BLUETOOTH;
import static android.Manifest.permission.BLUETOOTH_ADMIN;
import static android.Manifest.permission.CHANGE_WIFI_STATE;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Entry point that wires the cloud, offline and Lantavia engines into the process-wide
 * ScanApplication state.
 */
public class Init
{
    private static final String DEFAULT_VERSION_NAME = "No versionName available";

    private static final List<String> bdPermissions = Collections.unmodifiableList(Arrays.asList(
            INTERNET,
            READ_PHONE_STATE,
            ACCESS_WIFI_STATE,
            ACCESS_NETWORK_STATE,
            WRITE_EXTERNAL_STORAGE));

    private static final List<String> scanPermissions = Collections.unmodifiableList(Arrays.asList(
            READ_PHONE_STATE,
            WRITE_EXTERNAL_STORAGE,
            CHANGE_WIFI_STATE,
            BLUETOOTH,
            BLUETOOTH_ADMIN));


    /**
     * Returns the scan permissions still missing, plus the Lantavia ones when that engine is
     * enabled in the configuration.
     */
    public static List<String> getNonGrantedPermissions(Context context)
    {
        // The list returned here must be mutable, because Lantavia permissions are appended to
        // it below.
        List<String> missingPermissions = Util.checkForMissingPermissions(context, scanPermissions);

        ScanConfiguration scanConfiguration = ScanConfiguration.getInstance();
        // Reread so the Lantavia check below reflects the current stored configuration.
        scanConfiguration.readConfig();

        if (scanConfiguration.isLantaViaEnabled())
        {
            List<String> bdMissingPermissions = Util.checkForMissingPermissions(context, bdPermissions);
            for (String bdPermission : bdMissingPermissions)
            {
                // READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are in both lists; each is reported
                // once.
                if(!missingPermissions.contains(bdPermission))
                {
                    missingPermissions.add(bdPermission);
                }
            }
        }

        return missingPermissions;
    }

    /**
     * This method is called to initialize the scan functionality of this module.
     * It initializes the cloud, offline and lantavia scans.
     *
     * @param licenseKey Lantavia SDK licensekey if not empty the SDK will be initialized
     * @param context applications context, normaly the application itself.
     * @param flavorCode build flavor code used for the cloud registration
     */
    public static void initScan(Context context, String flavorCode, File whlSignature,
                                String licenseKey, boolean showNotifications)
    {
        // isInitialized is false until initMii has run, so in that case every call repeats all
        // steps below.
        if (!isInitialized(whlSignature))
        {
            ScanConfiguration scanConfiguration = ScanConfiguration.getInstance();
            scanConfiguration.readConfig();
            ScanApplication.setShowNotifications(showNotifications);
            // Throws SecException when READ_PHONE_STATE is denied, and then the offline and
            // Lantavia steps are skipped.
            initCloud(context, flavorCode);
            initOffline(context);
            // TextUtils.isEmpty covers null too, so initBD never gets an empty key from here.
            if(scanConfiguration.isLantaViaEnabled() && !TextUtils.isEmpty(licenseKey))
            {
                initBD(context, licenseKey);
            }
            // Stored last, so the file counts as set only after the engine steps above ran without
            // throwing.
            ScanApplication.setWhlSignature(whlSignature);
        }
    }

    /**
     * True only when every engine, including Lantavia when enabled, is ready and the whitelist
     * file state matches.
     */
    public static boolean isInitialized(File whlSignature)
    {
        ScanConfiguration scanConfiguration = ScanConfiguration.getInstance();
        return
                ScanApplication.isMiiInitialized() &&
                        isCloudInialized() &&
                        isOfflineScanInialized() &&
                        (!scanConfiguration.isLantaViaEnabled() || ScanApplication.isBdInitialized()) &&
                        isWhlInialized(whlSignature);
    }

    /**
     * When a file is already stored, it must equal newWhl and exist.
     */
    private static boolean isWhlInialized(File newWhl)
    {
        return
                (ScanApplication.getWhlSignature() == null && newWhl == null) ||
                        (ScanApplication.getWhlSignature() != null && ScanApplication.getWhlSignature().equals(newWhl) &&
                                ScanApplication.getWhlSignature().exists());

    }

    /**
     * Needs the signature file to exist on disk, not just the OfflineSignatures object.
     */
    private static boolean isOfflineScanInialized()
    {
        return
                ScanApplication.getOfflineSignatures() != null &&
                        ScanApplication.getOfflineSignatures().getFilehSig() != null &&
                        ScanApplication.getOfflineSignatures().getFilehSig().exists();
    }

    private static boolean isCloudInialized()
    {
        return
                ScanApplication.getRegistrationParams() != null;
    }

    private static void initCloud(Context context, String flavorCode) throws SecurityException
    {
        EnginePreferences enginePreferences = new EnginePreferences(context);

        String subscriberId = getSubscriberId(context);
        String versionName = getVersionName(context);
        String tmid = Tmid.get(context);
        // The subscriber ID comes from the telephony service and can be null when unavailable.
        RegistrationParams registrationParams = new RegistrationParams(subscriberId, versionName, tmid, flavorCode);

        registrationParams.setCloudIdent(enginePreferences.getCloudIdent());
        ScanConfiguration.getInstance().readConfig();
        ScanApplication.setRegistrationParams(registrationParams);
    }

    public static void initOffline(Context context)
    {
        ScanApplication.setOfflineSignatures(context.getFilesDir().getAbsolutePath());
    }

    public static void initBD(Context context, String licenseKey)
    {
        // A null key makes this a no-op, while an empty key is rejected.
        if(null != licenseKey)
        {
            if (TextUtils.isEmpty(licenseKey))
            {
                throw new IllegalArgumentException("LicenseKey cannot be empty");
            }

            ScanConfiguration scanConfiguration = ScanConfiguration.getInstance();

            scanConfiguration.readConfig();

            if (scanConfiguration.isLantaViaEnabled())
            {
                // The license is activated before the engines are initialized.
                LicenseActivator.initLicense(context, licenseKey);
                // init engines
                Scanner.initialize(context);
                ScanApplication.setBdInitialized(true);
            }
        }
    }

    /**
     * Marks Mii initialized, which isInitialized requires; initScan never calls this.
     */
    public static void initMii(int trialState, File workingDirectory)
    {
        SignatureDb sigDb = new SignatureDb(workingDirectory);
        ScanApplication.setMiiParams(trialState, sigDb.getSignatureVersion());
    }

    /**
     * The lint warning about reading a hardware identifier is suppressed here.
     */
    @SuppressLint("HardwareIds")
    private static String getSubscriberId(Context context)
    {
        // Unchecked SecException, named after the denied permission, so callers must request it
        // first.
        if (ContextCompat.checkSelfPermission(context, READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED)
        {
            throw new SecException(READ_PHONE_STATE);
        }
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    private static String getVersionName(Context context)
    {
        String versionName = DEFAULT_VERSION_NAME;
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo pInfo;
        try
        {
            pInfo = packageManager.getPackageInfo(packageName, 0);
            // Own package is always installed, but versionName is null when the manifest sets
            // none, and then null is returned instead of the default.
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            // Cannot happen
        }
        return versionName;
    }
}
