package de.melteza.um.requests.login;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpLogin;

public class Register extends ServerConnection.RequestParameter {

    private UpLogin.Register register;

    // Customer state values
    public static final int CUSTOMER_STATE_AGREED = 4;
    public static final int CUSTOMER_STATE_NOT_AGREED = 8;
    /**
     * 4 + 8 = 12. As 4 and 8 are separate bits, this equals 4 | 8, the AGREED bit with the 8 bit
     * added.
     */
    public static final int CUSTOMER_STATE_AGREED_AGREED_OPT_IN = (CUSTOMER_STATE_AGREED + 8);
    /**
     * 128 shares no bit with 4 or 8, so it can be combined with them by OR without overlap.
     */
    public static final int CUSTOMER_STATE_AGREED_AGREED_OPT_IN_THIRDPARTY = 128;


    /**
     * Public, so callers can wrap a prebuilt Register directly as well as going through execute.
     */
    public Register(UpLogin.Register register) {
        this.register = register;
    }

    @Override
    public boolean requiresAuthorization() {
        return false;
    }

    @Override
    public String getPath() {
        return "/api/login/register";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return register;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    /**
     * Registers the given username and password as new account on the backend.
     * @param regNo The registration number.
     * @param language User's language.
     * @param licenseCount Defines the number of usable licenses.
     * @param generation The generation.
     * @param username The username.
     * @param password The user password.
     * @param component Defines the component the user is using.
     * @param trialGeneration The generation that should be used for the trial.
     * @param trialComputerId The computer id for the trial installation.
     * @param customer A customer object containing optional additional data.
     *                     Can be null, if no additional data is available or set.
     * @param dealer A dealer data object containing detailed information on the source
     *                   for installation.
     * @param googleInApp Stores information about purchasing licenses through the google account.
     *                    Can be null, if no google account is connected to the license.
     */
    public static ServerConnection.Response<UpLogin.RegisterResult> execute(ServerConnection connection,
                                    String regNo, String language, Integer licenseCount, Integer generation,
                                    String username, String password, String component, Integer trialGeneration,
                                    String trialComputerId, UpLogin.Customer customer,
                                    UpLogin.Dealer dealer, UpLogin.GoogleInApp googleInApp,
                                    Boolean... replaceEmptyValues) {
        // Fields are checked in a different order from the parameters. Each setter writes its own
        // field, so the order has no effect on the message. The message objects customer, dealer
        // and googleInApp go through the same check and flags as the strings. Any field that fails
        // its check stays unset.
        UpLogin.Register.Builder builder = UpLogin.Register.newBuilder();

        if (applicable(username, replaceEmptyValues)) {
            builder.setUsername(username);
        }
        if (applicable(password, replaceEmptyValues)) {
            builder.setPassword(password);
        }
        if (applicable(regNo, replaceEmptyValues)) {
            builder.setRegNo(regNo);
        }
        if (applicable(language, replaceEmptyValues)) {
            builder.setLanguage(language);
        }
        if (applicable(component, replaceEmptyValues)) {
            builder.setComponent(component);
        }
        if (applicable(trialComputerId, replaceEmptyValues)) {
            builder.setTrialComputerId(trialComputerId);
        }
        if (applicable(customer, replaceEmptyValues)) {
            builder.setCustomer(customer);
        }
        if (applicable(dealer, replaceEmptyValues)) {
            builder.setDealer(dealer);
        }
        if (applicable(googleInApp, replaceEmptyValues)) {
            builder.setGoogleInApp(googleInApp);
        }
        // The setters take primitives, so the Integer values are unboxed here and reach the setter
        // only after their check passes.
        if (applicable(trialGeneration, replaceEmptyValues)) {
            builder.setTrialGeneration(trialGeneration);
        }
        if (applicable(generation, replaceEmptyValues)) {
            builder.setGeneration(generation);
        }
        if (applicable(licenseCount, replaceEmptyValues)) {
            builder.setLicenseCount(licenseCount);
        }

        return Register.execute(connection, builder.build());
    }

    public static ServerConnection.Response<UpLogin.RegisterResult> execute(ServerConnection connection,
                                UpLogin.Register parameter) {
        ServerRequest.Result result = connection.executeRequest(new Register(parameter));

        // The diamond infers RegisterResult from the declared return type.
        return new ServerConnection.Response<>(result, UpLogin.RegisterResult.PARSER);
    }
}
