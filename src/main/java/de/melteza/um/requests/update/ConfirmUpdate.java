/*
 * Confirms an update of a component to a given version with an authorized POST to
 * /api/update/confirm. The string overload turns component and version into an
 * UpUpdate.ConfirmUpdate message. The message overload wraps that message in this class, which
 * only it can construct, runs it on the connection and parses the reply as ConfirmUpdateResult.
 */
package de.melteza.um.requests.update;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpUpdate;

public class ConfirmUpdate extends ServerConnection.RequestParameter {

    private UpUpdate.ConfirmUpdate confirm;

    private ConfirmUpdate(UpUpdate.ConfirmUpdate confirm) {
        this.confirm = confirm;
    }

    @Override
    public boolean requiresAuthorization() {
        return true;
    }

    @Override
    public String getPath() {
        return "/api/update/confirm";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return confirm;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    public static ServerConnection.Response execute(ServerConnection server, String component, String version, Boolean... force) {
        UpUpdate.ConfirmUpdate.Builder builder = UpUpdate.ConfirmUpdate.newBuilder();
        // Component and version are checked one at a time with the same force flags; a field that
        // fails the inherited applicable check is left out of the message.
        if (applicable(component, force)) {
            builder.setComponent(component);
        }
        if (applicable(version, force)) {
            builder.setVersion(version);
        }
        return execute(server, builder.build());
    }

    public static ServerConnection.Response execute(ServerConnection server, UpUpdate.ConfirmUpdate confirm) {
        ServerRequest.Result result = server.executeRequest(new ConfirmUpdate(confirm));
        return new ServerConnection.Response<UpUpdate.ConfirmUpdateResult>(result, UpUpdate.ConfirmUpdateResult.PARSER);
    }
}
