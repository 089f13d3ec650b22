/*
 * Reads region information from /api/update/region with a GET that carries no message and needs no
 * authorization. Execute creates an instance of this class, runs it on the connection and parses
 * the reply with the RegionResult parser.
 */
package de.melteza.um.requests.update;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpUpdate;

public class Region extends ServerConnection.RequestParameter {

    private Region() {
    }

    @Override
    public boolean requiresAuthorization() {
        return false;
    }

    @Override
    public String getPath() {
        return "/api/update/region";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        // Returns null because this GET request has no parameter message to send.
        return null;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_GET;
    }

    public static ServerConnection.Response<UpUpdate.RegionResult> execute(ServerConnection server) {
        ServerRequest.Result result = server.executeRequest(new Region());
        return new ServerConnection.Response<UpUpdate.RegionResult>(result, UpUpdate.RegionResult.PARSER);

    }
}
