/*
 * Routes system broadcasts to scanner work. A new package starts BDScanOnInstallService with the
 * package name and replacing flag, and a media mount starts BDScanOnMountService, both under the
 * action "scanning". Boot completion stores the current time through SettingsManager, and a
 * connectivity change starts an upload when Utils reports Wi-Fi. registerUploadRetry registers the
 * shared static instance for connectivity broadcasts at runtime.
 */
package com.lantavia.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import com.bd.android.connect.BDUtils;
import com.bd.android.connect.ConnectDefines;

import org.joda.time.DateTimeUtils;

public class ScanReceiver extends BroadcastReceiver {

    public ScanReceiver(){
        super();
    }

    /**
     * One shared receiver object, so every registerUploadRetry call registers the same instance.
     */
    static private BroadcastReceiver mReceiverInstance = new ScanReceiver();

    public void onReceive(Context context, Intent intent)
    {
        if (context == null || intent == null)
            return;


        BDUtils.logDebugError("BDAPP", "scanner.ScanReceiver onReceive");

        String sAction = intent.getAction();
        if (sAction != null) {
            Intent intentAdd = null;
            if(sAction.equals(Intent.ACTION_PACKAGE_ADDED))
            {
                    // Drops the 8-character "package:" scheme prefix of the data URI, e.g.
                    // "package:com.example.app" becomes "com.example.app".
                    String sPackageName = intent.getData().toString().substring(8);
                    intentAdd = new Intent(context, BDScanOnInstallService.class);
                    intentAdd.putExtra("packageName", sPackageName);
                    intentAdd.putExtra(Intent.EXTRA_REPLACING, intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
            }

            if (sAction.equals(Intent.ACTION_MEDIA_MOUNTED))
                intentAdd = new Intent(context, BDScanOnMountService.class);

            if (intentAdd != null)
            {
                intentAdd.setAction("scanning");
                context.startService(intentAdd);
            }

            if (sAction.equals(Intent.ACTION_BOOT_COMPLETED)) {
                SettingsManager.getInstance(context).SetLastBootTimestamp(DateTimeUtils.currentTimeMillis());
            }

            if (sAction.equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                if (BDUtils.DEBUG) { Log.e("SCAN RECEIVER", "SCAN RECEIVER CONNEC CHANGE");}
                if (Utils.isWifiConnected(context)) {
                    Scanner.startUpload();
                }
            }

        }

    }



    public static void registerUploadRetry(Context context) {
        // On API 24 and later the platform stops delivering connectivity broadcasts to
        // manifest-declared receivers, so the receiver is registered at runtime only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            context.registerReceiver(mReceiverInstance, ConnectDefines.CONNECTIVITY_INTENT_FILTER);
    }

}
