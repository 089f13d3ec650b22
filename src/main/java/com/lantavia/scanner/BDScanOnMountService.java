/*
 * Started service that scans storage after a media mount when on-mount scanning is enabled,
 * skipping scans that fall too soon after boot. Progress goes out as individual broadcasts and
 * results go out in batches. The service stops once the Scanner reports completion, and onDestroy
 * cancels a running scan through the same ScanResponse.
 */
package com.lantavia.scanner;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

import org.joda.time.DateTimeUtils;

public class BDScanOnMountService extends Service
{

	private Scanner m_scanner = null;
	
	private ScanResponse m_scanResponse = null;
	private SettingsManager mSettings = null;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
        super.onCreate();
		// Settings are loaded once here because onStartCommand reads the boot timestamp and the
		// scan-at-boot flag.
		mSettings = SettingsManager.getInstance(this);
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
				if (sAction.equals("scanning"))
				{
					m_scanner = Scanner.getInstance();
					
					// A timestamp of 0 or less disables the boot check; for example, boot at
					// 1,000,000 ms and now 1,120,000 ms gives 120,000, which is within 180,000, so
					// the service stops without scanning.
					long lastBootTimestamp = mSettings.GetLastBootTimestamp();
					
					if (m_scanner.GetOnMountScanStatus() )
					{
						// skip the scan within three minutes of boot unless scan at boot is enabled
						if (!mSettings.GetScanAtBootStatus() &&
								lastBootTimestamp > 0 && 
								(DateTimeUtils.currentTimeMillis() - lastBootTimestamp) 
								<= 180000L)
						{
							stopSelf();
						}
						else
						{
							m_scanResponse = new ScanResponse();
							m_scanner.ScanStorage(m_scanResponse);
						}
					}
					else
					{
						stopSelf();
					}
				}
			}
		}
		
		return START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (m_scanner != null && m_scanResponse != null)
	    {
			// StopScan receives the same response object that started the scan, which is then
			// cleared.
			m_scanner.StopScan(m_scanResponse);
			m_scanResponse = null;
		}
	}
	
	private class ScanResponse implements IResponseScan
	{
		@Override
		public void ResponseScanInProgress(int actionType, String packageAnalized, int progress)
		{
			SendBroadcast(actionType, packageAnalized, progress);
		}

		@Override
		public void ResponseScanFinished(ArrayList<ResultInfo> resultScan)
		{
			SendBroadcast(resultScan);
			stopSelf();
		}
	}
	
	private synchronized void SendBroadcast(int progressType, String packageName, int progress)
	{
		Intent answerIntent = new Intent("com.lantavia.scanner.ON_MOUNT_SCAN_PROGRESS");
		answerIntent.setPackage(getPackageName());
		
		answerIntent.putExtra("PROGRESS_TYPE", progressType);
		answerIntent.putExtra("PACKAGE_ANALYZED", packageName);
		answerIntent.putExtra("PROGRESS", progress);
		
		sendBroadcast(answerIntent);
	}
	
	private synchronized void SendBroadcast(ArrayList<ResultInfo> lstResults)
	{
		// For example, 650 results produce three broadcasts of 300, 300 and 50; an empty list
		// sends nothing.
		int maxElems = 300;
		int crt = 0;
		ArrayList<ResultInfo> lstCurrentBatch = new ArrayList<ResultInfo>();
		
		// results are sent in batches of at most maxElems entries
		while (crt < lstResults.size())
		{
			int i=0;
			// One list object is reused for every batch and cleared before it is refilled.
			lstCurrentBatch.clear();
			while((i<maxElems) && (crt < lstResults.size()))
			{
				lstCurrentBatch.add(lstResults.get(crt));
				i++;
				crt++;
			}
			
			Intent answerIntent = new Intent("com.lantavia.scanner.ON_MOUNT_SCAN_RESULT");
			answerIntent.setPackage(getPackageName());
			answerIntent.putExtra("RESULT_LIST", lstCurrentBatch);
			sendBroadcast(answerIntent);
		}
	}
	
}
