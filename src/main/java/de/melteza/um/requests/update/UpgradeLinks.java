/*
 * Asks for upgrade links for a component in a given language with an authorized POST to
 * /api/update/upgradelinks. The string overload builds an UpUpdate.UpgradeLinks message from
 * component and language. The message overload executes it through the connection and decodes the
 * answer with the UpgradeLinksResult parser.
 */
package de.melteza.um.requests.update;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpUpdate;

public class UpgradeLinks extends ServerConnection.RequestParameter {

    private UpUpdate.UpgradeLinks upgrade;

    private UpgradeLinks(UpUpdate.UpgradeLinks upgrade) {
        this.upgrade = upgrade;
    }

    @Override
    public boolean requiresAuthorization() {
        return true;
    }

    @Override
    public String getPath() {
        return "/api/update/upgradelinks";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return upgrade;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    public static ServerConnection.Response execute(ServerConnection server, String component, String language, Boolean... force) {
        UpUpdate.UpgradeLinks.Builder builder = UpUpdate.UpgradeLinks.newBuilder();
        // Component and language are filtered independently by the inherited applicable check with
        // the same force flags, so a value it does not accept is omitted rather than sent.
        if (applicable(component, force)) {
            builder.setComponent(component);
        }
        if (applicable(language, force)) {
            builder.setLanguage(language);
        }
        return execute(server, builder.build());
    }

    public static ServerConnection.Response execute(ServerConnection server, UpUpdate.UpgradeLinks upgrade) {
        ServerRequest.Result result = server.executeRequest(new UpgradeLinks(upgrade));
        return new ServerConnection.Response<UpUpdate.UpgradeLinksResult>(result, UpUpdate.UpgradeLinksResult.PARSER);
    }
}
