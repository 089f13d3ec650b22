package de.melteza.um.requests.login;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpLogin;

public class RenewInfo extends ServerConnection.RequestParameter {

    private UpLogin.RenewInfo info;

    /**
     * Public, so callers can wrap a prebuilt RenewInfo directly.
     */
    public RenewInfo(UpLogin.RenewInfo info) {
        this.info = info;
    }

    @Override
    public boolean requiresAuthorization() {
        // Sent without authorization; the username and password travel in the message instead.
        return false;
    }

    @Override
    public String getPath() {
        return "/api/login/renewinfo";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return info;
    }

    @Override
    public String getMethod() {
        // Information is retrieved with POST; the credentials are carried in the message.
        return ServerRequest.METHOD_POST;
    }

    /**
     * Retrieves renew information of the license belonging to the given account.
     * @param username A string containing the user's username.
     * @param password A string containing the user's password.
     * @param component The component the user wants to renew
     * @param language The user's language.
     */
    public static ServerConnection.Response execute(ServerConnection connection,
                String username, String password, String component, String language, Boolean... replaceEmptyValues) {
        // All four fields use the same replaceEmptyValues flags. A field that fails its check
        // stays unset and is left out.
        UpLogin.RenewInfo.Builder builder = UpLogin.RenewInfo.newBuilder();
        if (applicable(username, replaceEmptyValues)) {
            builder.setUsername(username);
        }
        if (applicable(password, replaceEmptyValues)) {
            builder.setPassword(password);
        }
        if (applicable(component, replaceEmptyValues)) {
            builder.setComponent(component);
        }
        if (applicable(language, replaceEmptyValues)) {
            builder.setLanguage(language);
        }

        return RenewInfo.execute(connection, builder.build());
    }

    public static ServerConnection.Response execute(ServerConnection connection,
                                                    UpLogin.RenewInfo info) {
        ServerRequest.Result result = connection.executeRequest(new RenewInfo(info));

        // Parsed as RenewInfoResult, though callers only see a raw Response.
        return new ServerConnection.Response<UpLogin.RenewInfoResult>(result,
                UpLogin.RenewInfoResult.PARSER);
    }
}
