/*
 * Fetches the login information of the authorized account with a GET to the login info endpoint
 * and returns the reply parsed as LoginInfoResult.
 */
package de.melteza.um.requests.login;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpLogin;

public class LoginInfo extends ServerConnection.RequestParameter {

    private LoginInfo() {

    }

    @Override
    public boolean requiresAuthorization() {
        return true;
    }

    @Override
    public String getPath() {
        return "/api/login/info";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        // This request has no body message, so null is returned; the constructor is private, so
        // instances come only from execute.
        return null;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_GET;
    }

    /**
     * Retrieves the login information of the authorized account.
     */
    public static ServerConnection.Response execute(ServerConnection connection) {
        ServerRequest.Result result = connection.executeRequest(new LoginInfo());

        return new ServerConnection.Response<UpLogin.LoginInfoResult>(result,
                UpLogin.LoginInfoResult.PARSER);
    }
}
