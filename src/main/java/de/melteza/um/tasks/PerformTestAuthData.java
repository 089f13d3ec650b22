/*
 * Checks a login against the server with one UpdateInfo request and reports the account data it
 * returns. execute returns status -1 with empty fields when the username or password is null or
 * empty. Otherwise it sends the request on a new connection and lets Result read the status,
 * product id, expiration date and feature flags from the response.
 */
package de.melteza.um.tasks;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerConnection.Response;
import de.melteza.um.protobuf.UpUpdate;
import de.melteza.um.requests.update.UpdateInfo;
import de.melteza.um.utils.Component;
import de.melteza.um.utils.LanguageCode;

import java.util.Locale;

public class PerformTestAuthData {


    /**
     * Holds the outcome of one UpdateInfo request; a constructor fills the fields once, and after
     * that they are only read.
     */
    public static class Result {

        private int status;
        private boolean isValidResponse;
        private int productId;
        private String expirationDate;
        private int featureFlags;

        Result(int code, boolean isLoginOK, int productId, String expirationDate, int featureFlags) {
            this.status = code;
            this.isValidResponse = isLoginOK;
            this.productId = productId;
            this.expirationDate = expirationDate;
            this.featureFlags = featureFlags;
        }

        /**
         * An invalid reply keeps the response code as status, with zero or null account data. A
         * valid reply takes the server's error field as status, along with the product id,
         * expiration date and feature flags.
         */
        public Result(Response<UpUpdate.UpdateInfoResult> updateInfoResultResponse) {

            isValidResponse = updateInfoResultResponse.isValidResponse();

            if( isValidResponse == false ) {

                status = updateInfoResultResponse.getCode();
                productId = 0;
                expirationDate = null;
                featureFlags = 0;
            }
            else {

                status = updateInfoResultResponse.getResult().getError();
                productId = updateInfoResultResponse.getResult().getProductId();
                expirationDate = updateInfoResultResponse.getResult().getExpirationDate();
                featureFlags = updateInfoResultResponse.getResult().getFeatureFlags();
            }
        }

        public int getStatus() {
            return status;
        }

        public boolean isValidResponse() {
            return isValidResponse;
        }

        public int getProductId() {
            return productId;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public int getFeatureFlags() {
            return featureFlags;
        }
    }

    /**
     * computerIdentifier and currentVersion go straight to UpdateInfo, together with the
     * signatures component and the language code taken from the locale.
     */
    public static Result execute(final String username, final String password, final String currentVersion, final int computerIdentifier, Locale locale) {

        Result mResult;

        if( username != null && !"".equals( username ) && password != null && !"".equals( password ) ) {

            ServerConnection.Login login = new ServerConnection.Login( username, password );
            ServerConnection connection = new ServerConnection( login );

            String component = Component.SIGNATURES;

            Response<UpUpdate.UpdateInfoResult> updateInfoResult = UpdateInfo.execute( connection, username, password, component, LanguageCode.get( locale ), computerIdentifier, currentVersion );
            mResult = new Result( updateInfoResult );
        }
        else {

            // Rejected credentials give status -1 with a zero product id, a null expiration date
            // and no feature flags.
            mResult = new Result( -1, false, 0, null, 0 );
        }

        return mResult;
    }
}
