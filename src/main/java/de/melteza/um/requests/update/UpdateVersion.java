/*
 * Requests version update data from /api/update/version with a POST that needs no authorization.
 * Its UpUpdate.UpdateVersion message may carry username, password, component, language and current
 * version. The field overload fills the message and passes it to the message overload. That
 * overload runs an instance of this class through executeRequest and wraps the result with the
 * UpdateVersionResult parser. Unlike UpdateInfo, it does not store any token from the reply on the
 * connection.
 */
package de.melteza.um.requests.update;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpUpdate;

public class UpdateVersion extends ServerConnection.RequestParameter {

    private UpUpdate.UpdateVersion version;

    private UpdateVersion(UpUpdate.UpdateVersion version) {
        this.version = version;
    }

    @Override
    public boolean requiresAuthorization() {
        return false;
    }

    @Override
    public String getPath() {
        return "/api/update/version";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return version;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    public static ServerConnection.Response execute(ServerConnection server, String userName, String password, String component, String language
            , String currentVersion, Boolean... force) {
        UpUpdate.UpdateVersion.Builder builder = UpUpdate.UpdateVersion.newBuilder();
        // Each of the five values is included only if the inherited applicable check accepts it
        // with the shared force flags, so any subset of them can reach the server.
        if (applicable(userName, force)) {
            builder.setUsername(userName);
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
        return execute(server, builder.build());
    }

    public static ServerConnection.Response execute(ServerConnection server, UpUpdate.UpdateVersion version) {
        ServerRequest.Result result = server.executeRequest(new UpdateVersion(version));
        return new ServerConnection.Response<UpUpdate.UpdateVersionResult>(result, UpUpdate.UpdateVersionResult.PARSER);
    }
}
