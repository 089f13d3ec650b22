package de.melteza.um.requests.login;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpLogin;

public class Renew extends ServerConnection.RequestParameter {

    private UpLogin.Renew renew;

    /**
     * Private, so instances are only made by execute.
     */
    private Renew(UpLogin.Renew renew) {
        this.renew = renew;
    }

    @Override
    public boolean requiresAuthorization() {
        // Sent without authorization; the username and password travel in the message instead.
        return false;
    }

    @Override
    public String getPath() {
        return "/api/login/renew";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return renew;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }


    /**
     * Extends the given accounts' license.
     * @param username A string containing the username.
     * @param password A string containing the password of the account
     *                     associated with the username.
     * @param language The user's language.
     * @param licenseCount The number of licenses that should be extended.
     * @param onlyOneYear Flag that defines, if the user wants to get only
     *                        a one year license.
     * @param customer A customer object containing optional additional data.
     *                     Can be null, if no additional data is available or set.
     * @param dealer A dealer data object containing detailed information on the source
     *                   for renewing the license.
     * @param googleInApp Stores information about purchasing licenses through the google account.
     *                    Can be null, if no google account is connected to the license.
     * @param samsungInApp Stores  information about purchasing licenses through the samsung account.
     *                     Can be null if no samsung account is connected to the license.
     * @param registerWithAbo Registers as ABO Customer.
     */
    public static ServerConnection.Response<UpLogin.RenewResult> execute(ServerConnection connection,
                    String username, String password, String language, Integer licenseCount, Boolean onlyOneYear,
                    UpLogin.Customer customer, UpLogin.Dealer dealer, UpLogin.GoogleInApp googleInApp,
                    UpLogin.SamsungInApp samsungInApp, Boolean registerWithAbo,
                    Boolean... replaceEmptyValues) {
        // Fields are checked in a different order from the parameters. Each setter writes its own
        // field, so the order has no effect. Every field uses the same replaceEmptyValues flags,
        // and a field that fails stays unset.
        UpLogin.Renew.Builder builder = UpLogin.Renew.newBuilder();
        if (applicable(username, replaceEmptyValues)) {
            builder.setUsername(username);
        }
        if (applicable(password, replaceEmptyValues)) {
            builder.setPassword(password);
        }
        if (applicable(language, replaceEmptyValues)) {
            builder.setLanguage(language);
        }
        // The message objects customer, googleInApp, samsungInApp and dealer go through the same
        // check as the strings.
        if (applicable(customer, replaceEmptyValues)) {
            builder.setCustomer(customer);
        }
        if (applicable(googleInApp, replaceEmptyValues)) {
            builder.setGoogleInApp(googleInApp);
        }
        if (applicable(samsungInApp, replaceEmptyValues)) {
            builder.setSamsungInApp(samsungInApp);
        }
        if (applicable(dealer, replaceEmptyValues)) {
            builder.setDealer(dealer);
        }
        // onlyOneYear and registerWithAbo are boxed so callers can pass null. The setters take
        // primitives, so the values are unboxed on these calls and reached only when the check
        // passes.
        if (applicable(onlyOneYear, replaceEmptyValues)) {
            builder.setOnlyOneYear(onlyOneYear);
        }
        if (applicable(registerWithAbo, replaceEmptyValues)) {
            builder.setRegisterWithAbo(registerWithAbo);
        }
        // licenseCount follows the same rule: unboxed on this call, reached only after its check
        // passes.
        if (applicable(licenseCount, replaceEmptyValues)) {
            builder.setLicenseCount(licenseCount);
        }

        return Renew.execute(connection, builder.build());
    }

    public static ServerConnection.Response<UpLogin.RenewResult> execute(ServerConnection connection,
                                UpLogin.Renew parameter) {
        ServerRequest.Result result = connection.executeRequest(new Renew(parameter));

        return new ServerConnection.Response<UpLogin.RenewResult>(result,
                UpLogin.RenewResult.PARSER);
    }
}
