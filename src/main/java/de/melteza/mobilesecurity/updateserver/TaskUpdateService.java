/*
 * Runs one update pass on a background thread inside an Android service and reports the result to
 * app components through a sticky broadcast. onStartCommand copies the caller tag, credentials and
 * option from the intent into fields, then starts UpdateThread. The thread either checks for a
 * program update, downloads signatures and actions and may request a management server update, or,
 * when the option contains "RED", only fetches account details. Each return path of the thread
 * ends in broadcastUpdateStatus, which posts the status with the caller tag, removes the progress
 * notification and stops the service. The static running, aborted and caller fields are shared
 * with UI code: a cancelled progress dialog sets aborted, and UpdateStatusReceiver passes the
 * result only to the listener whose id equals caller.
 */
package de.melteza.mobilesecurity.updateserver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.mdm.DeviceConditions;
import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.updateserver.util.ComputerIdentifier;
import de.melteza.mobilesecurity.updateserver.util.RequestExtensionData;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.um.connection.ServerConnection;
import de.melteza.um.protobuf.UpLogin;
import de.melteza.um.requests.login.RenewInfo;
import de.melteza.um.response.ServerStatusListener;
import de.melteza.um.tasks.PerformRegistration;
import de.melteza.um.update.Actions;
import de.melteza.um.update.Application;
import de.melteza.um.update.Signatures;
import de.melteza.um.utils.Component;
import de.melteza.um.utils.LanguageCode;

import java.util.Locale;

public class TaskUpdateService extends Service {

    /**
     * The regex removes everything up to the last dot, leaving the simple class name.
     */
    private static final String TAG = TaskUpdateService.class.getName().replaceAll(".*\\.", "");

    /**
     * Set in onCreate and cleared in both broadcastUpdateStatus and onDestroy. It is static and
     * volatile so that other components can read it through isRunning without holding an instance.
     */
    private static volatile boolean running = false;

    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;

    public static final String INTENT_EXTRA_CALLER = "caller";
    public static final String INTENT_EXTRA_USERNAME = "username";
    public static final String INTENT_EXTRA_PASSWORD = "password";
    public static final String INTENT_EXTRA_OPTION = "option";
    public static final String INTENT_EXTRA_STATUS = "status";
    public static final String RECEIVE_UPDATE_STATUS = "de.melteza.RECEIVE_UPDATE_STATUS";

    public static final int STATUS_UPDATE_SERVICE_ABORTED = 0;

    /**
     * Static, so a later start overwrites it while an earlier pass may still be running. It is
     * echoed in the result broadcast for UpdateStatusReceiver to match.
     */
    private static volatile String caller = "";

    public static final String IN_PROGRESS = "IN_PROGRESS";
    /**
     * Set only by the cancel listener of showProgressDialog and reset in onCreate. UpdateThread
     * polls it at three checkpoints between its network steps.
     */
    private static volatile boolean aborted = false;
    /**
     * Reset at the start of every run and filled only when the final status is 5715. It is then
     * parcelled into the "RED" bundle of the broadcast.
     */
    RequestExtensionData requestExtensionData = null;

    public static boolean isRunning() {
        return running;
    }

    public static String getCaller() {
        return caller;
    }

    private Context context = null;
    private String username = "";
    private String password = "";
    private String option = "";
    /**
     * The same id is used to post and to cancel, so removeNotificationProgress clears exactly the
     * progress entry.
     */
    private int progress_notification_id = 2;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null makes this a started-only service; clients cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        context = this.getApplicationContext();
        // A null intent or one without extras leaves username, password, option and caller at
        // their earlier values or defaults.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();

            // Each absent extra becomes "", so the thread's empty checks see empty strings rather
            // than missing values.
            caller = extras.containsKey(INTENT_EXTRA_CALLER) ? intent.getStringExtra(INTENT_EXTRA_CALLER) : "";
            username = extras.containsKey(INTENT_EXTRA_USERNAME) ? intent.getStringExtra(INTENT_EXTRA_USERNAME) : "";
            password = extras.containsKey(INTENT_EXTRA_PASSWORD) ? intent.getStringExtra(INTENT_EXTRA_PASSWORD) : "";
            option = extras.containsKey(INTENT_EXTRA_OPTION) ? intent.getStringExtra(INTENT_EXTRA_OPTION) : "";

        }
        // Every start command launches its own UpdateThread, and all such threads read the same
        // instance fields.
        startUpdateThread();
        // START_STICKY asks the system to recreate the service after it is killed, and then
        // onStartCommand is called again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.debug(TAG + " starting ...", getClass().getName());
        // The builder is made once here and reused by showNotificationProgress for every pass of
        // this instance.
        createNotificationProgress();
        running = true;
        // Cleared only when the instance is created, not on each start command.
        aborted = false;
    }

    private void createNotificationProgress() {
        Intent notificationIntent = new Intent();
        // Wraps an empty Intent as a broadcast, which gives the notification a tap target that
        // starts no activity.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getString(R.string.ScanGui_finished_title)).setSmallIcon(R.drawable.navigation_refresh).setContentText(MyUtil.getStringAppNameReplaced(this, getString(R.string.app_name)));
        // A maximum of 0 together with the indeterminate flag shows a spinning bar with no
        // percentage.
        mBuilder.setProgress(0, 0, true);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        // Ongoing stops the user from swiping the entry away, so it stays until
        // removeNotificationProgress cancels it.
        mBuilder.setOngoing(true);
    }

    private void showNotificationProgress() {
        // Swaps the title set at creation for the check text before posting.
        mBuilder.setContentTitle(getString(R.string.accman_check)).setProgress(0, 0, true);
        mNotifyManager.notify(progress_notification_id, mBuilder.build());
    }

    private void removeNotificationProgress() {
        mNotifyManager.cancel(progress_notification_id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also cleared here, which covers stops that do not go through broadcastUpdateStatus.
        running = false;
        Log.debug(TAG + " stopping ...", getClass().getName());
    }

    private void startUpdateThread() {
        try {
            UpdateThread updateThread = new UpdateThread();
            // The thread is started before the notification is posted, so a failure while posting
            // is only logged and the pass still runs.
            updateThread.start();
            showNotificationProgress();
        } catch (Exception e) {
            Log.error(TAG + ": start failed ..." + e.getStackTrace(), getClass().getName());
        }
    }

    private void broadcastUpdateStatus(int status) {
        Log.debug("Update terminated: " + status, getClass().getName());
        // Stays null unless account data was fetched, so receivers get a null "RED" bundle in
        // every other case.
        Bundle bundle = null;
        if (requestExtensionData != null) {
            bundle = new Bundle();
            bundle.putParcelable("RED", requestExtensionData);
        }
        // Cleared before sending, so a receiver reacting to the broadcast already sees isRunning()
        // as false.
        running = false;
        Intent mIntent = new Intent(TaskUpdateService.RECEIVE_UPDATE_STATUS);
        // Restricting the intent to this package keeps delivery to the app's own receivers.
        mIntent.setPackage(getPackageName());
        mIntent.putExtra(INTENT_EXTRA_STATUS, status);
        mIntent.putExtra("RED", bundle);
        mIntent.putExtra("caller", caller);
        // Sticky, so a receiver registered after this send still gets the last status;
        // UpdateStatusReceiver removes it once read.
        sendStickyBroadcast(mIntent);
        // Any status of 1, whichever step produced it, runs Application.execute again here on the
        // calling thread. This call passes false as its last argument, where the thread's call
        // passed true.
        if (status == 1) {
            MobileSecurityPreferences mPrefs = new MobileSecurityPreferences(context);
            BasePreferences bPrefs = new BasePreferences(context);
            String component;
            if (mPrefs.getUiOptionBus()) {
                component = Component.BUSINESS_APP;
            } else {
                component = Component.APP;
            }
            Application app = new Application(getApplicationContext().getFilesDir().getAbsolutePath(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), Build.VERSION.SDK_INT, this.getPackageName());
            app.execute(username, password, component, MyUtil.getAppVersion(context, true), ComputerIdentifier.get(getApplicationContext()), bPrefs.getLastProcessedSoftwareUpdateVersion(), Locale.getDefault(), false);
        }
        // Cleanup comes after the broadcast. stopSelf then leads to onDestroy.
        removeNotificationProgress();
        stopSelf();
    }

    /**
     * Builds a fresh connection from the given credentials and sends a RenewInfo request for
     * Component.APP in the language of the configuration locale. A non-zero combined code yields
     * data with code -2 and every other field null. A zero code copies the query, success, message
     * and options, plus the customer's name and contact fields.
     */
    private RequestExtensionData getRequestExtensionData(String userName, String password) {
        ServerConnection.Login login = new ServerConnection.Login(userName, password);
        ServerConnection connection = new ServerConnection(login);
        ServerConnection.Response<UpLogin.RenewInfoResult> result = RenewInfo.execute(connection,
                                                                                      userName, password, de.melteza.um.utils.Component.APP, LanguageCode.get(getApplicationContext().getResources().getConfiguration().locale));
        RequestExtensionData data;
        if (result.getCombinedCode() != 0) {
            data = new RequestExtensionData(-2, null, null, null, null, null, null, null, null, null, null,
                                                   null);
        } else {
            UpLogin.Customer customer = result.getResult().getCustomer();
            data = new RequestExtensionData(result.getCombinedCode(), result.getResult().getQuery(), result
                                                                                                             .getResult().getSuccess(), result.getResult().getMessage(), result.getResult().getOptions(),
                                                   customer.getFirstName(), customer.getName(), customer.getStreet(),
                                                   customer.getPostCode(),
                                                   customer.getCity(), customer.getMail(), customer.getPhone()
            );
        }
        return data;
    }

    private class UpdateThread extends Thread {
        UpdateThread() {
            // The thread is named with its simple class name, using the same regex as TAG.
            super(UpdateThread.class.getName().replaceAll(".*\\.", ""));
        }

        public void run() {
            Log.debug("UpdateThread.run()", getClass().getName());
            int status = 0;
            // Cleared so that data from a previous pass is never attached to this pass's
            // broadcast.
            requestExtensionData = null;
            // Any option containing the substring "RED" skips the whole update and sets status
            // 5715, so only the account lookup runs.
            boolean getRequestExtensionDataOnly = option.contains("RED");
            Log.debug("getRequestExtensionDataOnly: " + getRequestExtensionDataOnly, getClass().getName());
            if (!getRequestExtensionDataOnly) {
                // Missing credentials end the pass with -1 before any network access.
                if (MyUtil.oneIsNullOrEmpty(username, password)) {
                    broadcastUpdateStatus(-1);
                    return;
                }
                if (aborted) {
                    broadcastUpdateStatus(STATUS_UPDATE_SERVICE_ABORTED);
                    return;
                }
                MobileSecurityPreferences mPrefs = new MobileSecurityPreferences(context);
                BasePreferences bPrefs = new BasePreferences(context);
                String uiOptionComponent;
                if (mPrefs.getUiOptionBus()) {
                    uiOptionComponent = de.melteza.um.utils.Component.BUSINESS_APP;
                } else {
                    uiOptionComponent = Component.APP;
                }
                Application app = new Application(getApplicationContext().getFilesDir().getAbsolutePath(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), Build.VERSION.SDK_INT, getPackageName());
                // checkForProgramUpdate is always called and reaches the server. The market and
                // freemium preferences are read only when it returns 1, and the install runs only
                // if both are false.
                if (app.checkForProgramUpdate(username, password, MyUtil.getAppVersion(context, true), ComputerIdentifier.get(getApplicationContext()), bPrefs.getLastProcessedSoftwareUpdateVersion(), Locale.getDefault()) == 1 && !bPrefs.isInstalledFromMarket() && !new MobileSecurityPreferences(context).isGoogleFreemium()) {
                    status = app.execute(username, password, uiOptionComponent, MyUtil.getAppVersion(context, true), ComputerIdentifier.get(getApplicationContext()), bPrefs.getLastProcessedSoftwareUpdateVersion(), Locale.getDefault(), true);
                    // A result of 1 ends the pass at once. Any other value is kept in status and
                    // falls through.
                    if (status == 1) {
                        broadcastUpdateStatus(1);
                        return;
                    }
                }
                if (aborted) {
                    broadcastUpdateStatus(STATUS_UPDATE_SERVICE_ABORTED);
                    return;
                }
                // Signatures are downloaded only when status is 0 or 5713. For example, when the
                // check does not return 1, status stays 0 and the signature download runs; other
                // execute results skip straight to the last abort check.
                if (status == 0 || status == 5713) {
                    Signatures sigs = new Signatures(getApplicationContext().getFilesDir().getAbsolutePath());
                    status = sigs.execute(username, password, ComputerIdentifier.get(getApplicationContext()), Locale.getDefault());

                    // Actions runs whatever the signature result was, and its return value is not
                    // used.
                    Actions.execute(username, password, ComputerIdentifier.get(getApplicationContext()), Locale.getDefault());
                    // For a 5703 result on a market install, the device is registered, and only
                    // when that registration returns combined code 0 are signatures fetched again;
                    // that result replaces status.
                    if (status == 5703 && bPrefs.isInstalledFromMarket()) {
                        String platform = "#GOOG|KMBKS|RALXI|WNPWL|LG" + LanguageCode.get(context
                                                                                                  .getResources().getConfiguration()
                                                                                                  .locale);
                        Locale locale = context.getApplicationContext().getResources()
                                              .getConfiguration().locale;
                        String imeiPseudoIMEI = MyUtil.getNormalizedPhoneNumber(context);
                        if (PerformRegistration.doRegister(platform, "", "",
                                                           imeiPseudoIMEI, bPrefs.getLicensedGoogleAccount(), "false", bPrefs.getGoogleAdditionalInfo(),
                                                           username, password, "", locale).getCombinedCode() == 0) {
                            status = new Signatures(getApplicationContext().getFilesDir().getAbsolutePath())
                                    .execute(username, password, ComputerIdentifier.get(getApplicationContext()), Locale.getDefault());
                        }
                    }
                    // The management server update is requested only when the business option is
                    // on and DeviceConditions does not report a rooted device.
                    if (bPrefs.getUiOptionBus()) {
                        if (!new DeviceConditions(getApplicationContext()).isDeviceRooted()) {
                            ManagementServerService.runUpdate(getApplicationContext());
                        }
                    }
                    if (mPrefs.getUiOptionBus()) {
                        if (!new DeviceConditions(getApplicationContext()).isDeviceRooted()) {
                            ManagementServerService.runUpdate(getApplicationContext());
                        }
                    }
                    if (mPrefs.getUiOptionBus()) {
                        if (!new DeviceConditions(getApplicationContext()).isDeviceRooted()) {
                            ManagementServerService.runUpdate(getApplicationContext());
                        }
                    }
                }
                // This last checkpoint comes after all network steps, so an abort raised during
                // them throws away the computed status.
                if (aborted) {
                    broadcastUpdateStatus(STATUS_UPDATE_SERVICE_ABORTED);
                    return;
                }
            } else {
                status = 5715;
            }
            // Reached with 5715 either from the "RED"-only path or from a signature step that
            // returned that code.
            if (status == 5715) {
                requestExtensionData = getRequestExtensionData(username, password);
            }
            broadcastUpdateStatus(status);
            return;
        }
    }

    public static ProgressDialog showProgressDialog(Context context, int messageResId) {
        // Passes showAbort as true, so this overload always lets the user cancel.
        return showProgressDialog(context, messageResId, true);
    }

    public static ProgressDialog showProgressDialog(Context context, int messageResId, Boolean showAbort) {
        // A message id of 0 or less falls back to the accman_check text. The dialog is
        // indeterminate and has an empty title.
        ProgressDialog progressDialog = ProgressDialog.show(
                context,
                "",
                context.getString(messageResId <= 0 ? R.string.accman_check : messageResId),
                true);
        if (showAbort) {
            // Cancelling only sets the static aborted flag. The thread sees it at its next
            // checkpoint, so a network call already in flight still completes.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    aborted = true;
                }
            });
        }
        return progressDialog;
    }

    public static IntentFilter createIntentFilter() {
        // Matches only the status action, for use when registering UpdateStatusReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(TaskUpdateService.RECEIVE_UPDATE_STATUS);
        return filter;
    }

    public static class UpdateStatusReceiver extends BroadcastReceiver {
        ServerStatusListener serverStatusListener;
        String receiver = "";

        /**
         * dialogId is compared with the caller extra of each status broadcast.
         */
        public UpdateStatusReceiver(String dialogId, ServerStatusListener serverStatusListener) {
            this.serverStatusListener = serverStatusListener;
            receiver = dialogId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(TaskUpdateService.RECEIVE_UPDATE_STATUS)) {
                // Defaults to 0 when the status extra is absent.
                int resultStatus = intent.getIntExtra(TaskUpdateService.INTENT_EXTRA_STATUS, 0);
                String caller = intent.getStringExtra(TaskUpdateService.INTENT_EXTRA_CALLER);
                Bundle bundle = intent.getBundleExtra("RED");
                // The sticky broadcast is removed on receipt, so later registrations do not get it
                // again.
                context.removeStickyBroadcast(intent);
                // The listener is called only when the broadcast's caller equals the id given at
                // construction.
                if (caller.equals(receiver)) {
                    serverStatusListener.onServerStatus(resultStatus, bundle);
                }
            }
        }
    }
}
