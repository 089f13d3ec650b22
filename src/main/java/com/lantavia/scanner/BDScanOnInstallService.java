/*
 * Started service that scans one newly installed or updated package when on-install scanning is
 * enabled in the Scanner singleton. onStartCommand checks the intent, the action and the
 * packageName extra, then hands a ScanResponse to Scanner.ScanInstalledPackage. The callback
 * relays progress and final results as broadcasts limited to this app's package. The service stops
 * itself after the final result, or at the first check that fails.
 */
package com.lantavia.scanner;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class BDScanOnInstallService extends Service
{
    private ScanResponse mScanResponse = null;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent == null)
        {
            stopSelf();
        }
        else
        {
            String sAction = intent.getAction();
            if (sAction == null)
            {
                stopSelf();
            }
            else
            {
                Bundle extras = intent.getExtras();

                if (intent.getAction().equals("scanning"))
                {
                    if (extras == null || !extras.containsKey("packageName"))
                    {
                        stopSelf();
                    }
                    else
                    {
                        String packageName = extras.getString("packageName");
                        Scanner scanner = Scanner.getInstance();
                        if (scanner.GetOnInstallScanStatus())
                        {
                            // EXTRA_REPLACING from the start intent is captured here and echoed in
                            // the result broadcast, so receivers can tell an update from a first
                            // install.
                            mScanResponse = new ScanResponse(intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
                            scanner.ScanInstalledPackage(packageName,mScanResponse);
                        }
                        else
                        {
                            stopSelf();
                        }
                    }
                }
            }
        }
        // With START_NOT_STICKY, a process killed mid-scan is not restarted by the system with a
        // null intent.
        return START_NOT_STICKY;
    }

    /**
     * Wraps an error code in a one-entry result list for the package, sends it as a normal result
     * broadcast with replacing set to false, then stops the service.
     */
    private void SendErrorBroadcast(int iErrorCode, String packageName)
    {
        ArrayList<ResultInfo> lstResults = new ArrayList<ResultInfo>();
        ResultInfo ri = new ResultInfo();
        ri.result = iErrorCode;
        ri.sPackage = packageName;
        lstResults.add(ri);

        SendBroadcast(lstResults, false);
        stopSelf();
    }

    private class ScanResponse implements IResponseScan
    {
    	private boolean mIsUpdated=false;
    	public ScanResponse(boolean isUpdated)
        {
    		mIsUpdated=isUpdated;
    	}
        @Override
        public void ResponseScanInProgress(int actionType, String packageAnalized, int progress)
        {
            SendBroadcast(actionType, packageAnalized, progress);
        }

        @Override
        public void ResponseScanFinished(ArrayList<ResultInfo> resultScan)
        {
            SendBroadcast(resultScan, mIsUpdated);
            // stopSelf() without a start id stops the service even when later start commands are
            // pending.
            stopSelf();
        }
    }

    private synchronized void SendBroadcast(int progressType, String packageName, int progress)
    {
        Intent answerIntent = new Intent("com.lantavia.scanner.ON_INSTALL_SCAN_PROGRESS");
        // setPackage limits delivery to receivers in this application.
        answerIntent.setPackage(getPackageName());

        answerIntent.putExtra("PROGRESS_TYPE", progressType);
        answerIntent.putExtra("PACKAGE_ANALYZED", packageName);
        answerIntent.putExtra("PROGRESS", progress);

        sendBroadcast(answerIntent);
    }
    
    private synchronized void SendBroadcast(ArrayList<ResultInfo> lstResults, boolean isUpdated)
    {
        Intent answerIntent = new Intent("com.lantavia.scanner.ON_INSTALL_SCAN_RESULT");
        answerIntent.setPackage(getPackageName());
        answerIntent.putExtra("RESULT_LIST", lstResults);
        answerIntent.putExtra(Intent.EXTRA_REPLACING, isUpdated);
        sendBroadcast(answerIntent);
    }

}
