/*
 * Asks the mobile API to end a subscription with an authorized POST to
 * /api/mobile/terminatesubscription. Callers pass either a component name, which execute turns
 * into an UpMobile.TerminateSubscription message, or a ready-made message. Both paths end in a
 * single executeRequest call, and its result is decoded with the TerminateSubscriptionResult
 * parser into a typed Response.
 */
package de.melteza.um.requests.mobile;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpMobile;

public class TerminateSubscription extends ServerConnection.RequestParameter {

    private UpMobile.TerminateSubscription terminate;

    public TerminateSubscription(UpMobile.TerminateSubscription terminate) {
        this.terminate = terminate;
    }

    @Override
    public boolean requiresAuthorization() {
        return true;
    }

    @Override
    public String getPath() {
        return "/api/mobile/terminatesubscription";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return terminate;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    public static ServerConnection.Response<UpMobile.TerminateSubscriptionResult> execute(ServerConnection server , String component, Boolean... force) {
        UpMobile.TerminateSubscription.Builder builder = UpMobile.TerminateSubscription.newBuilder();
        // The component goes into the message only if the inherited applicable check accepts it
        // with the given force flags; otherwise the message carries no component.
        if (applicable(component, force)) {
            builder.setComponent(component);
        }
        return execute(server, builder.build());
    }

    public static ServerConnection.Response<UpMobile.TerminateSubscriptionResult> execute(ServerConnection server, UpMobile.TerminateSubscription terminate) {
        ServerRequest.Result result = server.executeRequest(new TerminateSubscription(terminate));
        return new ServerConnection.Response<UpMobile.TerminateSubscriptionResult>(result, UpMobile.TerminateSubscriptionResult.PARSER);
    }
}
