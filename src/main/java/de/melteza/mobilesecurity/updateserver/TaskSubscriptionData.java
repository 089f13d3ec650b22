/*
 * Checks or cancels a subscription on the server in the background and turns the returned state
 * into preferences, a notification or a later re-check. doInBackground parses the task code from
 * params[2] into taskInt. It sends that code with the credentials, the computer identifier and the
 * last processed update version. onPostExecute branches on taskInt and the state, and
 * addSubscriptionNotification picks a notification id and text from the state and, for success,
 * from taskInt.
 */
package de.melteza.mobilesecurity.updateserver;

import android.content.Context;
import android.os.AsyncTask;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.receiver.SubscriptionStateReceiver;
import de.melteza.mobilesecurity.updateserver.util.ComputerIdentifier;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.um.tasks.PerformSubscriptionData;

import java.util.Date;
import java.util.Locale;

/**
 * @class TaskSubscriptionData
 * @description connection to server in order to check or cancel the IPX subscription
 */
public class TaskSubscriptionData extends AsyncTask<String, String, Integer> {

    /**
     * State codes that the server result is compared against. NETWORK_ERROR (-2) is handled before
     * the task type is looked at.
     */
    public static final int SUBSCRIPTION_STATE_ERROR = 101;
    public static final int SUBSCRIPTION_STATE_PENDING = 100;
    public static final int SUBSCRIPTION_STATE_TERMINATED = 104;
    public static final int SUBSCRIPTION_STATE_EXPIRED = 105;
    public static final int SUBSCRIPTION_STATE_NOT_FOUND = 102;
    public static final int SUBSCRIPTION_STATE_SUCCESS = 1;
    public static final int SUBSCRIPTION_STATE_UNKNOWN = 0;
    public static final int SUBSCRIPTION_STATE_EXISTS = 106;
    public static final int SUBSCRIPTION_STATE_LOGIN_NOT_FOUND = 200;
    public static final int SUBSCRIPTION_STATE_INTERNAL_SERVER_ERROR = 300;
    public static final int SUBSCRIPTION_STATE_NETWORK_ERROR = -2;
    public static final int SUBSCRIPTION_STATE_TERMINATION_PENDING = 103;

    /**
     * Values for params[2]. The string is parsed with Integer.parseInt, so a non-numeric value
     * throws NumberFormatException before any request.
     */
    public static final int SUBSCRIPTION_TASK_CHECK = 0;
    public static final int SUBSCRIPTION_TASK_CANCEL = 1;

    private Context context;
    /**
     * Set in doInBackground and read later in onPostExecute and addSubscriptionNotification.
     */
    private int taskInt;

    private MobileSecurityPreferences mPreferences;

    public TaskSubscriptionData(Context context) {
        this.context = context;
        mPreferences = new MobileSecurityPreferences(context);
    }

    @Override
    protected Integer doInBackground(String... params) {

        MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences(context);

        final String username = params[0];
        final String password = params[1];
        final String task = params[2];
        taskInt = Integer.parseInt(task);

        String currentVersion = mobileSecurityPreferences.getLastProcessedSoftwareUpdateVersion();

        return PerformSubscriptionData.execute(username,
                password,
                task,
                ComputerIdentifier.get(context),
                currentVersion,
                Locale.getDefault());

    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // A network error raises notification 13 for either task.
        if (result == SUBSCRIPTION_STATE_NETWORK_ERROR) {

            addSubscriptionNotification(SUBSCRIPTION_STATE_NETWORK_ERROR);

        } else if (taskInt == SUBSCRIPTION_TASK_CHECK) {

            if (result == SUBSCRIPTION_STATE_SUCCESS) {
                mPreferences.setIpxSubscriptionActive(true);
                // A successful check marks the subscription active and moves the login limit to
                // the current time plus MyUtil.daysToMs(30), then shows notification 10.
                mPreferences.setLoginLimit(context, new Date(System.currentTimeMillis() + MyUtil.daysToMs(30)));
                addSubscriptionNotification(result);
            } else if (result == SUBSCRIPTION_STATE_PENDING
                    || result == SUBSCRIPTION_STATE_NOT_FOUND) {

                // check again in five minutes
                SubscriptionStateReceiver mReceiver = new SubscriptionStateReceiver(context);
                mReceiver.enable(System.currentTimeMillis() + 300000L);

            } else if (result == SUBSCRIPTION_STATE_ERROR) {

                // An error state shows notification 12. Other check states not listed above, such
                // as 105, cause no action.
                addSubscriptionNotification(result);
            }
        } else if (taskInt == SUBSCRIPTION_TASK_CANCEL) {

            // A successful cancel clears the active flag and shows notification 11. A pending
            // termination (103) schedules another check as above, and other states do nothing.
            if (result == SUBSCRIPTION_STATE_SUCCESS) {
                mPreferences.setIpxSubscriptionActive(false);
                addSubscriptionNotification(result);
            } else if (result == SUBSCRIPTION_STATE_TERMINATION_PENDING) {

                // check again in five minutes
                SubscriptionStateReceiver mReceiver = new SubscriptionStateReceiver(context);
                mReceiver.enable(System.currentTimeMillis() + 300000L);
            }
        }
    }

    private void addSubscriptionNotification(final int state) {

        TaskIcon taskIcon = new TaskIcon(context);

        int status = 0;
        int text = -1;

        switch (state) {
            case SUBSCRIPTION_STATE_NETWORK_ERROR:
                status = 13;
                text = R.string.notification_ipx_error;
                break;
            case SUBSCRIPTION_STATE_SUCCESS:
                // For SUCCESS the id and text depend on the task: a check gives 10 and a cancel
                // gives 11.
                if (taskInt == SUBSCRIPTION_TASK_CHECK) {
                    status = 10;
                    text = R.string.notification_ipx_subscription_success;
                    break;
                }
                if (taskInt == SUBSCRIPTION_TASK_CANCEL) {
                    status = 11;
                    text = R.string.notification_ipx_cancellation_success;
                }
                break;
            // These failure states share id 12 and the generic error text.
            case SUBSCRIPTION_STATE_ERROR:
            case SUBSCRIPTION_STATE_NOT_FOUND:
            case SUBSCRIPTION_STATE_LOGIN_NOT_FOUND:
            case SUBSCRIPTION_STATE_INTERNAL_SERVER_ERROR:
                status = 12;
                text = R.string.notification_ipx_error;
                break;
            default:
                break;
        }

        // The text is shown only when addCustomNotification reports that the notification was
        // added.
        if (taskIcon.addCustomNotification(status, text, R.drawable.icon_attention, R.drawable.icon_attention, text)) {
            taskIcon.show(context.getString(text));
        }
    }
}
