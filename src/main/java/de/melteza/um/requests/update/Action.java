/*
 * Posts an update action, identified by an integer id, to /api/update/action without requiring
 * authorization. The id overload builds an UpUpdate.Action message and passes it to the message
 * overload. The message overload executes an instance of this class on the connection and parses
 * the reply as ActionResult.
 */
package de.melteza.um.requests.update;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpUpdate;

public class Action extends ServerConnection.RequestParameter {

    private UpUpdate.Action action;

    private Action(UpUpdate.Action action) {
        this.action = action;
    }

    @Override
    public boolean requiresAuthorization() {
        return false;
    }

    @Override
    public String getPath() {
        return "/api/update/action";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return action;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    public static ServerConnection.Response execute(ServerConnection server, Integer id) {
        UpUpdate.Action.Builder builder = UpUpdate.Action.newBuilder();
        // Force is fixed to false here, so whether the id is set depends only on the inherited
        // applicable check for the id value.
        if (applicable(id, false)) {
            builder.setId(id);
        }
        return execute(server, builder.build());
    }

    public static ServerConnection.Response execute(ServerConnection server, UpUpdate.Action action) {
        ServerRequest.Result result = server.executeRequest(new Action(action));
        return new ServerConnection.Response<UpUpdate.ActionResult>(result, UpUpdate.ActionResult.PARSER);
    }
}
