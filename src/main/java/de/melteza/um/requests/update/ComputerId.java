/*
 * Sends a computer id value for a component to /api/update/computerid as an authorized POST. The
 * overload taking component and value assembles an UpUpdate.ComputerId message and delegates to
 * the message overload. That overload executes the request and returns a Response typed by
 * ComputerIdResult.
 */
package de.melteza.um.requests.update;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpUpdate;

public class ComputerId extends ServerConnection.RequestParameter {

    /**
     * Package-private and set only by the constructor; getParameter hands it out as the request
     * parameter.
     */
    UpUpdate.ComputerId computerId;

    public ComputerId(UpUpdate.ComputerId computerId) {
        this.computerId = computerId;
    }

    @Override
    public boolean requiresAuthorization() {
        return true;
    }

    @Override
    public String getPath() {
        return "/api/update/computerid";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return computerId;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    public static ServerConnection.Response<UpUpdate.ComputerIdResult> execute(ServerConnection server, String component, Integer value, Boolean... force) {
        UpUpdate.ComputerId.Builder builder = UpUpdate.ComputerId.newBuilder();
        if (applicable(component, force)) {
            builder.setComponent(component);
        }
        // The Integer value is unboxed into setValue only after the inherited applicable check
        // accepts it with the force flags.
        if (applicable(value, force)) {
            builder.setValue(value);
        }
        return execute(server, builder.build());
    }

    public static ServerConnection.Response<UpUpdate.ComputerIdResult> execute(ServerConnection server, UpUpdate.ComputerId computerId) {
        ServerRequest.Result result = server.executeRequest(new ComputerId(computerId));
        return new ServerConnection.Response<UpUpdate.ComputerIdResult>(result, UpUpdate.ComputerIdResult.PARSER);
    }
}
