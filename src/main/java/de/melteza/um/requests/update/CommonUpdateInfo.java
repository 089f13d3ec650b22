/*
 * Fetches common update information from /api/update/commoninfo with a POST that needs no
 * authorization. The string overload fills an UpUpdate.CommonUpdateInfo message from component and
 * current version. The message overload then submits it through executeRequest and decodes the
 * answer with the CommonUpdateInfoResult parser.
 */
package de.melteza.um.requests.update;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpUpdate;

public class CommonUpdateInfo extends ServerConnection.RequestParameter {

    private UpUpdate.CommonUpdateInfo common;

    private CommonUpdateInfo(UpUpdate.CommonUpdateInfo common) {
        this.common = common;
    }

    @Override
    public boolean requiresAuthorization() {
        return false;
    }

    @Override
    public String getPath() {
        return "/api/update/commoninfo";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return common;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    public static ServerConnection.Response execute(ServerConnection server, String component, String currentVersion, Boolean... force) {
        UpUpdate.CommonUpdateInfo.Builder builder = UpUpdate.CommonUpdateInfo.newBuilder();
        // Each field is judged separately by the inherited applicable check with the same force
        // flags, so the message may carry either, both or neither of component and current
        // version.
        if (applicable(component, force)) {
            builder.setComponent(component);
        }
        if (applicable(currentVersion, force)) {
            builder.setCurrentVersion(currentVersion);
        }
        return execute(server, builder.build());
    }

    public static ServerConnection.Response execute(ServerConnection server, UpUpdate.CommonUpdateInfo common) {
        ServerRequest.Result result = server.executeRequest(new CommonUpdateInfo(common));
        return new ServerConnection.Response<UpUpdate.CommonUpdateInfoResult>(result, UpUpdate.CommonUpdateInfoResult.PARSER);
    }
}
