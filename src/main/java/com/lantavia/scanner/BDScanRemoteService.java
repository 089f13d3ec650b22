/*
 * Runs a full scan at the request of a remote command and reports back through CommandsManager. A
 * start intent with action scan and a command bundle is parsed into a BdCommand, which is
 * acknowledged asynchronously. Only in the acknowledgement callback is the status set to running
 * and Scanner.ScanAll started. When the scan finishes, ResponseScanFinished sends a summary, sets
 * the status back to idle and broadcasts the raw results inside the app. The service stops from
 * the idle acknowledgement.
 */
package com.lantavia.scanner;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.bd.android.connect.cloudcom.BdCloudCommResponse;
import com.bd.android.connect.commands.BdCommand;
import com.bd.android.connect.commands.CommandsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDScanRemoteService extends Service
{
	private Scanner mScanner = null;

	private ScanResponse mScanResponse = null;

    private CommandsManager mCommandsManager = null;

    private BdCommand mTask = null;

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
            // Both the action and the command bundle are required; if either is missing the
            // service stops at once.
            Bundle extra = intent.getBundleExtra("command");
			if (sAction == null || extra == null)
			{
				stopSelf();
			}
			else
			{
				if (!sAction.equals("scan"))
				{
					stopSelf();
				}
				else
				{
                    // A bundle that parseBundle cannot turn into a command yields null and ends
                    // the service without any acknowledgement.
                    mTask = CommandsManager.parseBundle(extra);
                    if(mTask == null){
                        stopSelf();
                    }
                    else {
						mScanner = Scanner.getInstance();
						mScanResponse = new ScanResponse();
                        mCommandsManager = new CommandsManager(this);
						// Scanning starts only inside this acknowledgement callback, so nothing is
						// scanned until the command has been acknowledged.
						mCommandsManager.ackAsync(mTask, null, new CommandsManager.CommandsListener() {
							@Override
							public void onAck(BdCloudCommResponse responseInfo) {
								// If either scan object is missing, idle is reported and the
								// service stops only once that status report is acknowledged.
								if (mScanner == null || mScanResponse == null) {
									mCommandsManager.reportStatusAsync("scan", "idle", Scanner.getAppID(), new CommandsManager.CommandsListener() {
										@Override
                                        public void onRegister(String push_id) {}
										@Override
                                        public void onAck(BdCloudCommResponse responseInfo) {
											stopSelf();
										}
									});
								} else {
                                    mCommandsManager.reportStatusAsync("scan", "running", Scanner.getAppID(), null);
									mScanner.ScanAll(mScanResponse);
								}
							}
							@Override
                            public void onRegister(String push_id) {}
						});
					}
				}
			}
		}
		
		return START_NOT_STICKY;
	}

	private class ScanResponse implements IResponseScan
	{
		/**
		 * Progress is not forwarded for remote scans.
		 */
		@Override
		public void ResponseScanInProgress(int actionType, String packageAnalized, int progress)
        {
        }

		@Override
        public void ResponseScanFinished(ArrayList<ResultInfo> resultScan)
        {
            // No results, or a null first entry, is treated as nothing to report: idle status is
            // sent and the service stops on its acknowledgement, with no summary or broadcast.
            if(resultScan == null || resultScan.size() == 0 || resultScan.get(0) == null) {
                mCommandsManager.reportStatusAsync("scan", "idle", Scanner.getAppID(), new CommandsManager.CommandsListener() {
                    @Override
                    public void onRegister(String push_id) {}
                    @Override
                    public void onAck(BdCloudCommResponse responseInfo) {
                        stopSelf();
                    }
                });
                return;
            }

            int infectedApps = 0;
            int scannedApps = 0;
            JSONArray details = new JSONArray();
            for (ResultInfo ri : resultScan) {
                switch (ri.result)
                {
                // scan stopped: report idle without a summary
                case -308:
                    // Returning here also skips the result broadcast, and any later results in the
                    // list are not examined.
                    mCommandsManager.reportStatusAsync("scan", "idle", Scanner.getAppID(), new CommandsManager.CommandsListener() {
                        @Override
                        public void onRegister(String push_id) {}
                        @Override
                        public void onAck(BdCloudCommResponse responseInfo) {
                            stopSelf();
                        }
                    });
                    return;

                case 1:
                case 2:
                case 4:
                case 8:
                    infectedApps ++;
                    // All infected results are counted, but only the first 16 get a detail card;
                    // for example, 20 infected apps among 500 results give apps_unresolved 20, 16
                    // details and scanned_apps 500.
                    if(infectedApps <= 16) {
                        final JSONObject itemCard = new JSONObject();
                        try {
                            itemCard.put("path", ri.sPackage);
                            itemCard.put("threat", ri.sThreatName);
                            details.put(itemCard);
                        } catch (JSONException ignored) {
                        }
                    }
                    break;

                default:
                    break;
                }
            }

            // scanned_apps counts every result entry, infected or not.
            scannedApps = resultScan.size();
            JSONObject summary = new JSONObject();
            try {
                summary.put("apps_unresolved", infectedApps);
                summary.put("details_unresolved", details);
                summary.put("scanned_apps", scannedApps);
            } catch (JSONException e) {
                // If building the summary fails it is dropped, but the idle status and the
                // broadcast still go out.
                summary = null;
            }
            if(summary != null){
                mCommandsManager.reportSummaryAsync("scan", summary, Scanner.getAppID(), null);
            }

            mCommandsManager.reportStatusAsync("scan", "idle", Scanner.getAppID(), new CommandsManager.CommandsListener() {
                @Override
                public void onRegister(String push_id) {}
                @Override
                public void onAck(BdCloudCommResponse responseInfo) {
                    stopSelf();
                }
            });
            // The broadcast carries the full result list, including entries beyond the 16 details.
            Intent answerIntent = new Intent("com.lantavia.scanner.ON_REMOTE_SCAN_RESULT");
            answerIntent.setPackage(getPackageName());
            answerIntent.putExtra("RESULT_LIST", resultScan);
            sendBroadcast(answerIntent);

        }
	}
}
