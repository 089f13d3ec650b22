/*
 * Requests update information from /api/update/info with a POST that needs no authorization. Its
 * UpUpdate.UpdateInfo message carries credentials, component, language, computer id and current
 * version. The field overload fills that message and delegates to the message overload, which
 * executes it and parses an UpdateInfoResult. That overload also changes shared state: when the
 * reply holds a token, it stores the token on the ServerConnection passed in, so the connection
 * changes for every later caller.
 */
package de.melteza.um.requests.update;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpUpdate;

public class UpdateInfo extends ServerConnection.RequestParameter {

    private UpUpdate.UpdateInfo update;

    public UpdateInfo(UpUpdate.UpdateInfo update) {
        this.update = update;
    }

    @Override
    public boolean requiresAuthorization() {
        return false;
    }

    @Override
    public String getPath() {
        return "/api/update/info";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return update;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    public static ServerConnection.Response<UpUpdate.UpdateInfoResult> execute(ServerConnection server, String username, String password, String component, String language, Integer computerId,
                                                  String currentVersion, Boolean... force) {
        UpUpdate.UpdateInfo.Builder builder = UpUpdate.UpdateInfo.newBuilder();
        // Each of the six values is tested on its own by the inherited applicable check with the
        // same force flags, and only accepted values are set; the order of these checks does not
        // change the message.
        if (applicable(username, force)) {
            builder.setUsername(username);
        }
        if (applicable(password, force)) {
            builder.setPassword(password);
        }
        if (applicable(component, force)) {
            builder.setComponent(component);
        }
        if (applicable(language, force)) {
            builder.setLanguage(language);
        }
        if (applicable(currentVersion, force)) {
            builder.setCurrentVersion(currentVersion);
        }
        if (applicable(computerId, force)) {
            builder.setComputerId(computerId);
        }
        return execute(server, builder.build());
    }

    public static ServerConnection.Response<UpUpdate.UpdateInfoResult> execute(ServerConnection server, UpUpdate.UpdateInfo update) {
        ServerRequest.Result result = server.executeRequest(new UpdateInfo(update));
        ServerConnection.Response<UpUpdate.UpdateInfoResult> updateInfoResult = new ServerConnection.Response<UpUpdate.UpdateInfoResult>(result, UpUpdate.UpdateInfoResult.PARSER);

        // The token is copied to the connection only for a valid response whose result has the
        // token field; otherwise the connection keeps whatever token it held. The response is
        // returned in either case.
        if(updateInfoResult.isValidResponse() && updateInfoResult.getResult().hasToken()){
            server.setToken(updateInfoResult.getResult().getToken());
        }

        return updateInfoResult;
    }
}
