/*
 * Sends a subscription status query as an authorized POST to /api/mobile/querysubscriptionstatus.
 * The component overload builds an UpMobile.QuerySubscriptionStatus message and passes it to the
 * message overload. That overload wraps the message in an instance of this class, runs it through
 * ServerConnection.executeRequest and decodes the reply with the QuerySubscriptionStatusResult
 * parser. The constructor is private, so only execute creates instances.
 */
package de.melteza.um.requests.mobile;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpMobile;

public class QuerySubscriptionStatus extends ServerConnection.RequestParameter {

    private UpMobile.QuerySubscriptionStatus status;

    private QuerySubscriptionStatus(UpMobile.QuerySubscriptionStatus status) {
        this.status = status;
    }

    @Override
    public boolean requiresAuthorization() {
        return true;
    }

    @Override
    public String getPath() {
        return "/api/mobile/querysubscriptionstatus";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return status;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    public static ServerConnection.Response<UpMobile.QuerySubscriptionStatusResult> execute(ServerConnection server, String component, Boolean... force) {
        UpMobile.QuerySubscriptionStatus.Builder builder = UpMobile.QuerySubscriptionStatus.newBuilder();
        // The component is copied into the message only when the inherited applicable check
        // accepts it together with the force flags; otherwise the field stays unset.
        if (applicable(component, force)) {
            builder.setComponent(component);
        }
        return execute(server, builder.build());
    }

    public static ServerConnection.Response<UpMobile.QuerySubscriptionStatusResult> execute(ServerConnection server, UpMobile.QuerySubscriptionStatus status) {
        ServerRequest.Result result = server.executeRequest(new QuerySubscriptionStatus(status));
        return new ServerConnection.Response<UpMobile.QuerySubscriptionStatusResult>(result, UpMobile.QuerySubscriptionStatusResult.PARSER);
    }
}
