package de.melteza.um.requests.auth;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpAuth;

public class AuthLogin extends ServerConnection.RequestParameter {

    private UpAuth.AuthLogin login;

    /**
     * Private, so instances are only made by execute, which wraps the built message.
     */
    private AuthLogin(UpAuth.AuthLogin login) {
        this.login = login;
    }

    @Override
    public boolean requiresAuthorization() {
        // Sent without authorization; the username and password travel in the message instead.
        return false;
    }

    @Override
    public String getPath() {
        return "/api/auth/login";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return login;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }


    /**
     * Authenticates against the server.
     * @param username A username which is used for the authentication.
     * @param password A password which is used to verify the identity.
     * @param replaceEmptyValues optional flags passed on to the check whether a value is sent.
     */
    public static ServerConnection.Response<UpAuth.AuthLoginResult> execute(ServerConnection connection,
                                                                String username, String password,
                                                                Boolean... replaceEmptyValues) {
        // A field whose check fails stays unset and is left out of the message. The same
        // replaceEmptyValues flags go to both checks, and calling without them passes an empty
        // array.
        UpAuth.AuthLogin.Builder builder = UpAuth.AuthLogin.newBuilder();

        if (applicable(username, replaceEmptyValues)) {
            builder.setUsername(username);
        }
        if (applicable(password, replaceEmptyValues)) {
            builder.setPassword(password);
        }

        // Delegates to the overload for a prebuilt message, so both paths send the same request.
        return AuthLogin.execute(connection, builder.build());
    }

    public static ServerConnection.Response<UpAuth.AuthLoginResult> execute(ServerConnection connection,
                                UpAuth.AuthLogin parameter) {
        ServerRequest.Result result = connection.executeRequest(new AuthLogin(parameter));

        return new ServerConnection.Response<UpAuth.AuthLoginResult>(result, UpAuth.AuthLoginResult.PARSER);
    }


}
