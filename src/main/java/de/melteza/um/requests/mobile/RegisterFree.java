/*
 * Requests a free registration as an authorized POST to /api/mobile/registerfree, carrying an
 * UpMobile.RegisterFree message. The component overload builds that message and delegates to the
 * message overload. The message overload submits an instance of this class through executeRequest
 * and wraps the outcome with the RegisterFreeResult parser.
 */
package de.melteza.um.requests.mobile;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpMobile;

public class RegisterFree extends ServerConnection.RequestParameter {

    private UpMobile.RegisterFree register;

    public RegisterFree(UpMobile.RegisterFree register) {
        this.register = register;
    }

    @Override
    public boolean requiresAuthorization() {
        return true;
    }

    @Override
    public String getPath() {
        return "/api/mobile/registerfree";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return register;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    public static ServerConnection.Response execute(ServerConnection server, String component, Boolean... force ) {
        UpMobile.RegisterFree.Builder builder = UpMobile.RegisterFree.newBuilder();
        // If the inherited applicable check rejects component with the given force flags, the
        // message is sent with its component left unset.
        if (applicable(component, force)) {
            builder.setComponent(component);
        }
        return execute(server, builder.build());
    }

    public static ServerConnection.Response execute(ServerConnection server, UpMobile.RegisterFree register) {
        ServerRequest.Result result = server.executeRequest(new RegisterFree(register));
        return new ServerConnection.Response<UpMobile.RegisterFreeResult>(result, UpMobile.RegisterFreeResult.PARSER);
    }
}
