/*
 * Sends a computer id to the server for the signatures component and turns the outcome into one
 * int status, changing the stored trial state on success. A null or empty username or password
 * returns -1 without a request. A valid server reply becomes 99996 when its error field is
 * positive and 99995 otherwise. Only 99995 triggers the trial-state rewrite in Preferences.
 */
package de.melteza.um.tasks;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerConnection.Response;
import de.melteza.um.protobuf.UpUpdate;
import de.melteza.um.requests.update.ComputerId;
import de.melteza.um.utils.Component;
import de.melteza.um.utils.Preferences;

public class PerformComputerIdUpdate {

    public static int execute(final String username, final String password, final int computerId)  {

        int status;

        if( username != null && !"".equals( username ) && password != null && !"".equals( password ) ) {


            ServerConnection.Login login = new ServerConnection.Login( username, password );
            ServerConnection connection = new ServerConnection( login );

            String component = Component.SIGNATURES;

            //  ComputerIdResult
            Response<UpUpdate.ComputerIdResult> computerIdResultResult = ComputerId.execute( connection, component, computerId );
            // Starting from the response code means an invalid reply returns that code unchanged;
            // the 9999x values below replace it only when the reply is valid.
            status = computerIdResultResult.getCode();
            if( computerIdResultResult.isValidResponse()) {

                if( computerIdResultResult.getResult().getError() > 0 ){
                    status = 99996;
                }
                else {
                    status = 99995;
                }

                if( status == 99995 ) {
                    // update trial state

                    Preferences prefs = new Preferences();
                    int state = prefs.getTrialState();

                    // States 1, 2, 4 and 5 become 3, and state 6 becomes 0; any other stored
                    // state, such as 0 or 3, is left as it is.
                    switch (state){
                        case 1:
                        case 2:
                        case 4:
                        case 5:{
                            prefs.setTrialState( 3 );
                            break;
                        }
                        case 6: {
                            prefs.setTrialState( 0 );
                            break;
                        }

                    }
                }
            }

        }
        else {
            status = -1;
        }

        return status;
    }
}
