/*
 * Registers a user with the server and returns the outcome together with any credentials the
 * server assigns. execute rejects a missing or empty registration number, mail or acceptance flag
 * with status -1. Otherwise it calls doRegister, which opens a new connection and sends a Register
 * request with customer, dealer and device data. The result starts from the response code and is
 * replaced by the reply's error, username and password only when the reply is valid.
 */
package de.melteza.um.tasks;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerConnection.Response;
import de.melteza.um.protobuf.UpLogin;
import de.melteza.um.requests.login.Register;
import de.melteza.um.utils.Component;
import de.melteza.um.utils.LanguageCode;
import de.melteza.um.utils.Preferences;

import java.util.Locale;

public class PerformRegistration {

    /**
     * userName and password stay null unless the server reply was valid.
     */
    public static class Result {

        private int status;
        private boolean isValidResponse;
        private String userName;
        private String password;

        Result(int code, boolean isLoginOK, String userName, String password) {
            this.status = code;
            this.isValidResponse = isLoginOK;
            this.userName = userName;
            this.password = password;
        }

        public int getStatus() {
            return status;
        }

        public boolean isValidResponse() {
            return isValidResponse;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }

    public static Result execute(final String regNo, final String firstName, final String name, final String mail, final String explanationAccepted, final String additionalInfo, final String existingUserName, final String existingPassword, final String phone, final String merchant, Locale locale) {

        Result mResult;

        if( regNo == null || mail == null || explanationAccepted == null || "".equals( regNo ) || "".equals( mail ) || "".equals( explanationAccepted ) ) {

            mResult = new Result( -1, false, null, null );
        }
        else {

            // doRegister takes phone before mail, so the argument order here differs from
            // execute's own parameter list.
            Response<UpLogin.RegisterResult> registerResult = doRegister(regNo, firstName, name, phone, mail, explanationAccepted, additionalInfo, existingUserName, existingPassword, merchant, locale);

            int status = registerResult.getCode();

            // Fallback for an invalid reply: the connection code, with no credentials.
            mResult = new Result( status, false, null, null );

            if( registerResult.isValidResponse() ) {

                status = registerResult.getResult().getError();
                mResult = new Result( status, true,  registerResult.getResult().getUsername(),  registerResult.getResult().getPassword() );
            }
        }

    return mResult;
    }

    public static Response<UpLogin.RegisterResult> doRegister(String regNo, String firstName, String name, String phone, String mail, String explanationAccepted, String additionalInfo, String existingUserName, String existingPassword, String merchant, Locale locale) {
        ServerConnection.Login login = new ServerConnection.Login(existingUserName, existingPassword);
        ServerConnection connection = new ServerConnection(login);

        // The acceptance flag must be a decimal integer string such as "4", which becomes the
        // customer state directly; a non-numeric string throws NumberFormatException.
        int customerState = Integer.parseInt(explanationAccepted);

        UpLogin.Customer.Builder customerBuilder = UpLogin.Customer.newBuilder();
        UpLogin.Customer customer = customerBuilder.setFirstName(firstName).setName(name).setPhone(phone).setMail(mail).setState(customerState).build();

        UpLogin.Dealer.Builder dealerBuilder = UpLogin.Dealer.newBuilder();
        UpLogin.Dealer dealer = dealerBuilder.setName(merchant).build();

        String component = Component.SIGNATURES;
        Integer generation = 0;
        String deviceId = "";
        // Device id and generation come from Preferences only when extra info is given, and a null
        // additionalInfo also enters this branch. An empty string keeps generation 0 and an empty
        // device id.
        if (!"".equals(additionalInfo)) {
            Preferences preferences = new Preferences();
            deviceId = preferences.getDeviceId();
            generation = preferences.getGeneration();
        }

        // The generation value is passed twice, and no in-app purchase data is sent.
        return Register.execute(connection, regNo, LanguageCode.get(locale), Integer.valueOf(0), generation, existingUserName, existingPassword, component, generation, deviceId, customer, dealer, null);
    }
}
