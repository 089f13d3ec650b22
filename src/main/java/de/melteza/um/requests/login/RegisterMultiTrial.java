/*
 * Registers an additional trial for an account with a POST that needs no authorization and returns
 * the reply parsed as RegisterMultiTrialResult. The field-based execute builds a
 * RegisterMultiTrial message from username, password, language and customer. It sets each of these
 * only when applicable accepts it with the shared replaceEmptyValues flags. It then passes the
 * message to the message-based execute, which wraps it in a RegisterMultiTrial instance for the
 * connection.
 */
package de.melteza.um.requests.login;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpLogin;

public class RegisterMultiTrial extends ServerConnection.RequestParameter {

    private UpLogin.RegisterMultiTrial multiTrial;

    private RegisterMultiTrial(UpLogin.RegisterMultiTrial multiTrial) {
        this.multiTrial = multiTrial;
    }

    @Override
    public boolean requiresAuthorization() {
        return false;
    }

    @Override
    public String getPath() {
        return "api/login/registermultitrial";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return multiTrial;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    /**
     * This method is used to register another trial with a user account.
     * @param username The username.
     * @param password The password.
     * @param language The language of the user.
     * @param customer The data of the customer, can be null.
     */
    public static ServerConnection.Response execute(ServerConnection connection,
                                      String username, String password,
                                      String language, UpLogin.Customer customer,
                                      Boolean... replaceEmptyValues) {

        UpLogin.RegisterMultiTrial.Builder builder = UpLogin.RegisterMultiTrial.newBuilder();
        if (applicable(username, replaceEmptyValues)) {
            builder.setUsername(username);
        }
        if (applicable(password, replaceEmptyValues)) {
            builder.setPassword(password);
        }
        if (applicable(language, replaceEmptyValues)) {
            builder.setLanguage(language);
        }
        // customer goes through the same applicable check as the strings, with the same flags; if
        // the check rejects it, the message carries no customer.
        if (applicable(customer, replaceEmptyValues)) {
            builder.setCustomer(customer);
        }

        return execute(connection, builder.build());
    }

    public static ServerConnection.Response execute(ServerConnection connection,
                                UpLogin.RegisterMultiTrial parameter) {
        ServerRequest.Result result = connection.executeRequest(new RegisterMultiTrial(parameter));

        // The method declares a plain Response return type, so callers do not see the
        // RegisterMultiTrialResult type argument used here.
        return new ServerConnection.Response<UpLogin.RegisterMultiTrialResult>(result,
                UpLogin.RegisterMultiTrialResult.PARSER);
    }
}
