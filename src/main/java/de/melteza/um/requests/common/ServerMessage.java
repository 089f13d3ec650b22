/*
 * Requests a server message by id with a POST to the servermessage endpoint, which needs no
 * authorization, and returns the reply parsed as ServerMessageResult. The id-based execute sets
 * the id only when applicable accepts it. It then delegates to the message-based execute, which
 * wraps the message in a ServerMessage instance for the connection.
 */
package de.melteza.um.requests.common;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpCommon;

public class ServerMessage extends ServerConnection.RequestParameter {

    private UpCommon.ServerMessage message;

    private ServerMessage(UpCommon.ServerMessage message) {
        this.message = message;
    }

    @Override
    public boolean requiresAuthorization() {
        return false;
    }

    @Override
    public String getPath() {
        return "/api/common/servermessage";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return message;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    /**
     * @param id The message id.
     */
    public static ServerConnection.Response execute(ServerConnection connection, Integer id) {
        UpCommon.ServerMessage.Builder builder = UpCommon.ServerMessage.newBuilder();
        // applicable gets no replaceEmptyValues flags here, unlike the string fields of the other
        // requests; when it rejects the id, the message is sent with no id set.
        if (applicable(id)) {
            builder.setId(id);
        }
        return execute(connection, builder.build());
    }

    public static ServerConnection.Response execute(ServerConnection connection,
                                                    UpCommon.ServerMessage parameter) {
        ServerRequest.Result result = connection.executeRequest(new ServerMessage(parameter));
        return new ServerConnection.Response<UpCommon.ServerMessageResult>(result,
                UpCommon.ServerMessageResult.PARSER);
    }
}
