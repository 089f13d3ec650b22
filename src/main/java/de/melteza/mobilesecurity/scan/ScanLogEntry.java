package de.melteza.mobilesecurity.scan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.notification.Channel;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.scan.FullScanResult;
import de.melteza.scan.MalwareName;
import de.melteza.scan.ScanType;
import de.melteza.um.signatures.SignatureDb;

import java.util.List;

/**
 * The log entries a scan leaves: the result of a scan job (message 11) with its figures in the
 * "|"-separated extra (see LogEntry.EXTRA_SCANJOB_*), and the threat found in a newly installed
 * app (message 12).
 */
public class ScanLogEntry extends LogEntry {

    /**
     * A fixed id, so a newer "app is clean" notice replaces the older one.
     */
    private static final int APP_CLEAN_NOTIFICATION_ID = 416892;

    private ScanLogEntry() {
        super();
    }

    /**
     * Builds the result entry of a finished scan. Threats the user ignores are not counted.
     */
    public static ScanLogEntry createScanLog(Context context, FullScanResult scanResult) {
        List<MalwareInfection> found = MalwareInfection.getFoundInfections(context, scanResult);
        int infectionCount = 0;
        int potentiallyUnwantedCount = 0;
        StringBuilder details = new StringBuilder();
        for (MalwareInfection infection : found) {
            if (infection.getDisplayMalwareName().isMalware()) {
                infectionCount++;
            } else {
                potentiallyUnwantedCount++;
            }
            String name;
            try {
                name = infection.getDisplayName(context);
            } catch (PackageManager.NameNotFoundException e) {
                name = infection.getPackageOrFileName();
            }
            String detectionName = infection.getDisplayMalwareName().getDetectionName();
            // Four lines a threat, the detection name second, as FileScanReportPutRequest reads them.
            details.append(name).append("\n").append(detectionName != null ? detectionName : "").append("\n")
                    .append(infection.getPackageOrFileName()).append("\n\n");
        }

        String[] values = new String[EXTRA_SCANJOB_SIZE];
        values[EXTRA_SCANJOB_TYPE] = scanResult.getScanType() == ScanType.INSTALLED_APP_SCAN ? "A" : "S";
        values[EXTRA_SCANJOB_SCANNED_APPS] = String.valueOf(scanResult.getScannedAppsCount());
        values[EXTRA_SCANJOB_SCANNED_FILES] = String.valueOf(scanResult.getScannedFilesCount());
        values[EXTRA_SCANJOB_INFECTION_CNT] = String.valueOf(infectionCount);
        values[EXTRA_SCANJOB_POTENTIALLY_UNWANTED_CNT] = String.valueOf(potentiallyUnwantedCount);
        values[EXTRA_SCANJOB_DURATION] = String.valueOf(scanResult.getNeededTime());
        values[EXTRA_SCANJOB_DETAILS] = details.toString();
        values[EXTRA_SCANJOB_SIG_DATE] = String.valueOf(new SignatureDb(context.getFilesDir()).getSignatureFileDate().getTime());
        // no error text
        values[EXTRA_SCANJOB_ERRORS] = "";

        ScanLogEntry log = new ScanLogEntry();
        log.setMessageID(ENTRY_MSG_SCANJOB_RESULT);
        log.setMessageExtra(joinFields(values));
        if (infectionCount > 0) {
            log.setInfected();
        } else if (potentiallyUnwantedCount > 0) {
            log.setWarning();
        }
        return log;
    }

    /**
     * Stores the entry in the log and, as a scan has just run, drops the "scan outdated" notice.
     */
    public void handleScanLog(Context context) {
        Reports.insert(context, this);
        Scanner.updateLastScanOutdatedNotification(context);
    }

    /**
     * Logs the threat found in one app or APK file.
     */
    public static void handleLogForSingleAppScan(Context context, String packageName, String applicationName,
                                                 String applicationVersion, MalwareName malwareName, ScanType scanType) {
        Log.debug("Threat in " + packageName + " found by scan type " + scanType, ScanLogEntry.class.getName());
        boolean isMalware = malwareName.isMalware();

        String[] values = new String[EXTRA_VERSION_NAME + 1];
        values[EXTRA_ONINSTALL_MALWARE_OR_PUP] = isMalware ? "M" : "P";
        values[EXTRA_ONINSTALL_APP] = applicationName;
        values[EXTRA_ONINSTALL_MALWARE_NAME] = malwareName.getDetectionName() != null ? malwareName.getDetectionName() : "";
        values[EXTRA_PACKAGE_NAME] = packageName;
        values[EXTRA_VERSION_NAME] = applicationVersion;

        ScanLogEntry log = new ScanLogEntry();
        log.setMessageID(ENTRY_MSG_ONINSTALL_INFECTED);
        log.setMessageExtra(joinFields(values));
        if (isMalware) {
            log.setInfected();
        } else {
            log.setWarning();
        }
        Reports.insert(context, log);
    }

    /**
     * Tells the user that a newly installed app is clean; a tap opens the app.
     */
    public static void showAppCleanNotification(Context context, String ticker) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(Channel.get(context, Channel.DEFAULT_CHANNEL));
        }

        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, start, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context, Channel.DEFAULT_CHANNEL)
                .setSmallIcon(R.drawable.icon)
                .setTicker(ticker)
                .setContentTitle(MyUtil.getStringAppNameReplaced(context, R.string.notification_persistent_title))
                .setContentText(ticker)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(APP_CLEAN_NOTIFICATION_ID, notification);
    }

    /**
     * Joins the fields with "|"; a "|" inside a field would shift the fields behind it, so it
     * becomes "/".
     */
    private static String joinFields(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append("|");
            }
            sb.append(values[i].replace("|", "/"));
        }
        return sb.toString();
    }
}
