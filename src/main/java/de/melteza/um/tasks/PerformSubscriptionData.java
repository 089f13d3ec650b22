/*
 * Checks or cancels a mobile subscription and returns one int status. A null or empty username or
 * password returns -1. Otherwise an UpdateInfo call must first give a valid reply; only then is
 * QuerySubscriptionStatus or TerminateSubscription sent, chosen by the numeric task string. A
 * reply with error 0 gives its status value, and a nonzero error is returned as it is; for
 * example, error 0 with status 106 returns 106, while error 5 returns 5.
 */
package de.melteza.um.tasks;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerConnection.Response;
import de.melteza.um.protobuf.UpMobile;
import de.melteza.um.protobuf.UpUpdate;
import de.melteza.um.requests.mobile.QuerySubscriptionStatus;
import de.melteza.um.requests.mobile.TerminateSubscription;
import de.melteza.um.requests.update.UpdateInfo;
import de.melteza.um.utils.Component;
import de.melteza.um.utils.LanguageCode;

import java.util.Locale;

public class PerformSubscriptionData {

    /**
     * Status values for execute; of these, only SUBSCRIPTION_STATE_NETWORK_ERROR (-2) is assigned
     * in this code.
     */
    public static final int SUBSCRIPTION_STATE_PENDING      = 100;
    public static final int SUBSCRIPTION_STATE_ERROR        = 101;
    public static final int SUBSCRIPTION_STATE_NOT_FOUND    = 102;
    public static final int SUBSCRIPTION_STATE_TERMINATION_PENDING  = 103;
    public static final int SUBSCRIPTION_STATE_TERMINATED   = 104;
    public static final int SUBSCRIPTION_STATE_EXPIRED      = 105;
    public static final int SUBSCRIPTION_STATE_EXISTS       = 106;
    public static final int SUBSCRIPTION_STATE_LOGIN_NOT_FOUND       = 200;
    public static final int SUBSCRIPTION_STATE_INTERNAL_SERVER_ERROR = 300;
    public static final int SUBSCRIPTION_STATE_NETWORK_ERROR       = -2;

    public static final int SUBSCRIPTION_STATE_SUCCESS      = 1;
    /**
     * The task string "0" checks the subscription; any other number, not only 1, cancels it.
     */
    public static final int SUBSCRIPTION_TASK_CHECK         = 0;
    public static final int SUBSCRIPTION_TASK_CANCEL        = 1;
    /**
     * SUCCESS and TASK_CANCEL share the value 1, and UNKNOWN shares 0 with TASK_CHECK, so these
     * can only be told apart by context.
     */
    public static final int SUBSCRIPTION_STATE_UNKNOWN        = 0;

    public static int execute(final String username, final String password, final String task, final int computerIdentifier, final String currentVersion, Locale locale) {

        int status;

        if(    username != null && !"".equals( username ) && password != null && !"".equals( password ) ) {

            ServerConnection.Login login = new ServerConnection.Login( username, password );
            ServerConnection connection = new ServerConnection( login );

            // Parsed before the UpdateInfo request is sent, so a non-numeric task string throws
            // NumberFormatException before that request.
            int subTypeInteger = Integer.parseInt ( task );

            String component = Component.SIGNATURES;

            // This call only acts as a gate: its validity is checked, but its result data is never
            // read.
            Response<UpUpdate.UpdateInfoResult> updateInfoResult = UpdateInfo.execute( connection, username, password, component, LanguageCode.get( locale ), computerIdentifier, currentVersion );

            // -2 remains the result when UpdateInfo or the follow-up request gives an invalid
            // reply.
            status = SUBSCRIPTION_STATE_NETWORK_ERROR;
            if( updateInfoResult.isValidResponse() ) {
                if( subTypeInteger == SUBSCRIPTION_TASK_CHECK ){
                    Response<UpMobile.QuerySubscriptionStatusResult> subscriptionStatusResult = QuerySubscriptionStatus.execute( connection, component );
                    if( subscriptionStatusResult.isValidResponse() ) {
                        // für StatusAbfragen kann der enumwert des Serverresults verwendet werden
                        status = subscriptionStatusResult.getResult().getError() == 0 ? subscriptionStatusResult.getResult().getStatus() : subscriptionStatusResult.getResult().getError();
                    }
                } else {
                    Response<UpMobile.TerminateSubscriptionResult> terminateSubscriptionResult = TerminateSubscription.execute( connection, component );
                    if( terminateSubscriptionResult.isValidResponse() ) {
                        // das gleiche gilt für den Result bei Terminate
                        status = terminateSubscriptionResult.getResult().getError() == 0 ? terminateSubscriptionResult.getResult().getStatus() : terminateSubscriptionResult.getResult().getError();
                    }
                }
            }
        } else {
            status = -1; // username, passwortfehler
        }

        return status;
    }
}
