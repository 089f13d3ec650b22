package de.melteza.webportal.android;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.PostRequest;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.webportal.android.dto.ClientStatus;

public class WebPortalSyncService extends IntentService {
    private static final String INFECTED_STATUS = "infected_status";
    private static final String ACTION_SYNC = "de.melteza.webportal.android.action.SYNC";
    private static final String ACTION_STATUS = "de.melteza.webportal.android.action.STATUS";

    private Preferences mPreferences;

    public WebPortalSyncService() {
        super("WebPortalSyncService");
    }

    /**
     * Resets the last sync time and invokes the service.
     *
     * @param context The context to use.
     */
    public static void forceSync(Context context) {
        Intent intent = new Intent(context, WebPortalSyncService.class);
        intent.setAction(ACTION_SYNC);

        Preferences pref = new Preferences(context);
        pref.setWebPortalLastSync(0);

        context.startService(intent);
    }

    public static void startSync(Context context) {
        Intent intent = new Intent(context, WebPortalSyncService.class);
        intent.setAction(ACTION_SYNC);

        context.startService(intent);
    }

    public static void updateStatus(Context context, boolean infected) {
        Intent intent = new Intent(context, WebPortalSyncService.class);
        intent.putExtra(INFECTED_STATUS, infected);
        intent.setAction(ACTION_STATUS);

        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mPreferences = new Preferences(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_SYNC.equals(action)) {
                updateWebPortal();

                // Feedback zum WebPortal senden
                boolean infected = new MobileSecurityPreferences(this).getDeviceInfected() != 0;
                updateStatus(infected);
            } else if (ACTION_STATUS.equals(action)) {
                boolean infected = intent.getBooleanExtra(INFECTED_STATUS, false);
                updateStatus(infected);
            }
        }
    }

    /**
     * Sends the infection status to the web portal.
     *
     * @param infected Whether the device is infected.
     */
    private void updateStatus(boolean infected) {
        if (mPreferences.isWebPortalEnabled()) {
            WebPortalClient wpc = new WebPortalClient(this);
            ClientStatus cs = new ClientStatus(ClientStatus.TYPE_INFECTED,
                    infected ? ClientStatus.INFECTED : ClientStatus.CLEAN);
            wpc.updateClientStatus(cs);
        }
    }

    /**
     * Updates the web portal with device relevant information.
     */
    private void updateWebPortal() {
        if (mPreferences.isWebPortalEnabled()) {
            // Braucht die App einen Sync?
            long last = mPreferences.getLastWebPortalSync();

            // Minuten in ms umrechnen
            long msSyncInterval = mPreferences.getWebPortalSyncInterval() * 1000 * 60;

            // Naechster Syncpunkt berechnen
            long syncTime = last + msSyncInterval;

            if (syncTime < System.currentTimeMillis()) {
                WebPortalClient wpc = new WebPortalClient(this);
                if (wpc.updateSettings() && wpc.sendReports() && wpc.updateMDMSettings(PostRequest.Types.ALL)) {
                    mPreferences.setWebPortalLastSync(System.currentTimeMillis());
                    scheduleService(msSyncInterval);
                } else {
                    Log.debug("Failed to update WebPortalsync", FlowName.ACTION_CENTER, getClass().getName());
                    // 5min warten und erneut versuchen
                    scheduleService(1000 * 60 * 5);
                }
            } else {
                // Legt fest wann Web Portal Sync nächstes mal aufgerufen wird
                scheduleService(syncTime - System.currentTimeMillis());
            }
        }
    }

    /**
     * Schedules a new start of this service.
     *
     * @param time The delay in ms after which this service should be started again.
     */
    private void scheduleService(long time) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time,
                PendingIntent.getService(this, 0, new Intent(ACTION_SYNC, null, this,
                        WebPortalSyncService.class), 0));
    }
}
