/*
 * Drives a panic-button home-screen widget by linking each widget id to a stored PanicProfile and
 * drawing that profile's title and colour onto the button. A tap opens WidgetDialogActivity. A
 * broadcast whose action begins with ACTION_PANIC_CLICKED starts a thread that sleeps
 * WidgetDialogActivity.DURATION seconds and then, if WidgetDialogActivity.IS_STOPPED is still
 * false, runs the profile's call, SMS, mail and location actions and vibrates. That thread and the
 * dialog coordinate only through WidgetDialogActivity's static fields. Deleting a widget deletes
 * its linked profile.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.RemoteViews;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.services.GpsSender;
import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;

public class PanicButtonProviderBig extends AppWidgetProvider {
    /**
     * Click action prefix, followed by the widget id as decimal text, so "…CLICKED_" plus "8"
     * targets widget 8.
     */
    public static final String ACTION_PANIC_CLICKED = "de.melteza.mobilesecurity.activities.panicbutton_red.CLICKED_";
    private static final String TAG = PanicButtonProviderBig.class.getSimpleName();

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        if (appWidgetIds != null) {
            for (final int mAppWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, mAppWidgetId);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        final PanicProfilesDB profilesDB = new PanicProfilesDB(context);

        // With an empty id array, nothing is deleted and MyUtil.endWidgetConfig is not called.
        if(appWidgetIds.length > 0){
            for (final int appWidgetId : appWidgetIds) {
                // The profile found for each removed widget id is deleted along with it.
                profilesDB.deletePanicProfile(profilesDB.getPanicProfileByWidgetId(appWidgetId));
            }

            MyUtil.endWidgetConfig(context);
        }
    }

    /**
     * Rebuilds the widget from the layout each time. The click handler is always attached, while
     * the title and colour are set only when a profile exists for the id.
     */
    static void updateAppWidget(final Context context, AppWidgetManager appWidgetManager, final int appWidgetId) {
        final Intent intent = new Intent(context, WidgetDialogActivity.class);
        intent.putExtra("widgetId", appWidgetId);

        // Because extras do not take part in intent matching, a random request code from 0 to 999
        // usually gives each widget a separate PendingIntent, so its "widgetId" extra is not
        // overwritten through FLAG_UPDATE_CURRENT.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (Math.random() * 1000), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_panic_button);
        remoteViews.setOnClickPendingIntent(R.id.button1, pendingIntent);
        final PanicProfilesDB db = new PanicProfilesDB(context);
        final PanicProfile pf = db.getPanicProfileByWidgetId(appWidgetId);
        if (pf != null) {

            remoteViews.setTextViewText(R.id.textViewFront, pf.getTitle());

            final int panicButtonColor = MyUtil.getColorForProfile(context, pf);

            remoteViews.setImageViewResource(R.id.button1, panicButtonColor);
            // The profile colour fills an oval, which is turned into a bitmap that supersedes the
            // image set on button1 above. The overlay drawable is layered over it.
            GradientDrawable backgroundGradient = new GradientDrawable();
            backgroundGradient.setColor(panicButtonColor);
            backgroundGradient.setShape(GradientDrawable.OVAL);

            remoteViews.setImageViewBitmap(R.id.button1, MyUtil.drawableToMediumBitmap(context, backgroundGradient, 2));
            remoteViews.setImageViewResource(R.id.overlay, R.drawable.panic_button_overlay_mid);
        }

        // The widget's earlier views are replaced wholesale, so every piece set above must be set
        // on each update.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {


        // This only logs. onDeleted does the real work once super.onReceive dispatches the
        // broadcast.
        if (intent != null && AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
            AppWidgetManager amgr = AppWidgetManager.getInstance(context);
            int N = amgr.getAppWidgetIds(intent.getComponent()).length;
            Log.debug("onReceive all deleted ", getClass().getName());
        } else {
            Log.debug("not deleted", getClass().getName());
        }

        if (intent != null) {
            String action = intent.getAction();
            if (action.startsWith(ACTION_PANIC_CLICKED)) {
                // The text after the prefix is the widget id, so "…CLICKED_3" yields 3.
                // Non-numeric text throws NumberFormatException.
                final int widgetId = Integer.parseInt(action.substring(ACTION_PANIC_CLICKED.length()));
                // Only one countdown runs at a time, and a click during an active countdown is
                // ignored.
                if (!WidgetDialogActivity.WIDGET_THREAD_IS_RUNNING) {
                    WidgetDialogActivity.WIDGET_THREAD_IS_RUNNING = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The caller has already set this flag before start, so this line
                            // repeats it.
                            WidgetDialogActivity.WIDGET_THREAD_IS_RUNNING = true;

                            // Give the user time to cancel before the actions run
                            try {
                                // The wait is DURATION seconds, so 5 gives 5000 ms. An interrupt
                                // cuts the wait short and only prints the stack trace.
                                Thread.sleep(WidgetDialogActivity.DURATION * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Cancellation is honoured only if IS_STOPPED is set before the sleep
                            // finishes.
                            if (!WidgetDialogActivity.IS_STOPPED) {
                                activatePanicButton(context, widgetId);
                                MyUtil.startVibrate(context);
                            }

                            // The flag is reset whether or not the actions ran, which lets a later
                            // click start a new countdown.
                            WidgetDialogActivity.WIDGET_THREAD_IS_RUNNING = false;
                        }
                    }).start();
                }
            } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
                // Redraws every widget of this provider before super.onReceive runs onUpdate for
                // the ids in the intent.
                updateAppWidgets(context);
            }
        }
        super.onReceive(context, intent);
    }


    /**
     * Resolves the widget's profile, fetches its actions, and handles each in list order by TYPE.
     * If no profile is linked, nothing happens.
     */
    private void activatePanicButton(final Context context, final int widgetId) {
        final PanicProfilesDB db = new PanicProfilesDB(context);
        final PanicProfile panicProfile = db.getPanicProfileByWidgetId(widgetId);
        if (panicProfile != null) {
            ArrayList<PanicAction> results = new ArrayList<>();
            results = db.getAllPanicActionsById(context, panicProfile.getId());
            String alertMessage = "";
            for (final PanicAction paction : results) {
                alertMessage += paction.getTitle() + ",\n";

                final boolean hasCallAction = paction.TYPE == PanicAction.TYPE_CALL;
                final boolean hasMailAction = paction.TYPE == PanicAction.TYPE_MAIL;
                final boolean hasLocationAction = paction.TYPE == PanicAction.TYPE_LOCATION;
                final boolean hasSMSAction = paction.TYPE == PanicAction.TYPE_SMS;

                if (hasCallAction) {
                    final String uri = "tel:" + paction.getContact();
                    // The call starts immediately and needs the CALL_PHONE permission. NEW_TASK is
                    // needed because this context is not an Activity.
                    final Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(callIntent);
                    } catch (final SecurityException permissionException) {

                        // A missing call permission goes to MyUtil.handleSecurityException, and
                        // the loop continues with the next action.
                        MyUtil.handleSecurityException(context, permissionException.getMessage());
                    }
                }

                if (hasSMSAction) {
                    alertMessage = alertMessage + " " + paction.getContact() + " " + paction.getContent();
                    final String contactNumber = paction.getContact();
                    final String messageText = paction.getContent();

                    try {

                        final SmsManager smsManager = SmsManager.getDefault();
                        // With a null service centre and null sent and delivery intents, no
                        // outcome of the send is reported back.
                        smsManager.sendTextMessage(contactNumber, null, messageText, null, null);
                    } catch (final Exception e) {
                        // Every failure here, including a missing permission, is only logged and
                        // is not passed to MyUtil.handleSecurityException.
                        Log.debug("SMS could not be sent: " + e.getMessage(), TAG);
                    }
                }

                if (hasMailAction) {
                    final String receiver = paction.getContact();
                    final String subject = paction.getHeader();
                    // Sent via EmailClient.sendInThread, with the action header as subject and the
                    // action content as body.
                    EmailClient.sendInThread(context, receiver, subject, paction.getContent());
                }

                if (hasLocationAction) {
                    final String receiver = paction.getContact();
                    // A GpsSender tagged SEND_TYPE_PANIC_BUTTON is started for the action's
                    // contact.
                    GpsSender sender = new GpsSender(context, receiver, GpsSender.SEND_TYPE_PANIC_BUTTON);
                    sender.start();
                }
            }
        }
    }

    /**
     * Finds all widget ids placed for this provider's ComponentName and redraws each.
     */
    public static void updateAppWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, PanicButtonProviderBig.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (final int id : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, id);
        }
    }
}
