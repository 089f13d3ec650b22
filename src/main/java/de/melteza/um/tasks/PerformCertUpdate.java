/*
 * Fetches certificate data from the server for one login and wraps the reply. execute calls
 * getCerts, which builds a new ServerConnection from the given credentials and sends a
 * RequestCerts request. execute then copies the response's code and validity flag into a
 * CertTaskResult that also keeps the full response. No state is shared between calls, because each
 * call opens its own connection.
 */
package de.melteza.um.tasks;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerConnection.Response;
import de.melteza.um.protobuf.UpCert;
import de.melteza.um.requests.certs.RequestCerts;

public class PerformCertUpdate {

    /**
     * Holds the response code and validity flag next to the raw response, so callers can check the
     * outcome without unpacking the response; no setters exist, so values are fixed at
     * construction.
     */
    public static class CertTaskResult {

        private int status;
        private boolean isValidResponse;
        private Response<UpCert.CertResult> resultResponse;

        CertTaskResult(int code, boolean validResponse, Response<UpCert.CertResult> response) {
            status = code;
            isValidResponse = validResponse;
            resultResponse = response;
        }

        public int getStatus() {
            return status;
        }

        public boolean isValidResponse() {
            return isValidResponse;
        }

        public Response<UpCert.CertResult> getResultResponse() {
            return resultResponse;
        }
    }

    public static CertTaskResult execute(final String existingUserName, final String existingPassword) {

        Response<UpCert.CertResult> certResponse = getCerts(existingUserName, existingPassword);

        return new CertTaskResult(certResponse.getCode(), certResponse.isValidResponse(), certResponse);
    }


    /**
     * Public so callers that want only the response can skip the wrapper; unlike the other tasks,
     * it does not check the credentials before connecting.
     */
    public static Response<UpCert.CertResult> getCerts(String existingUserName, String existingPassword) {

        ServerConnection.Login login = new ServerConnection.Login(existingUserName, existingPassword);
        ServerConnection connection = new ServerConnection(login);
        return RequestCerts.execute(connection);
    }
}
