package de.melteza.um.requests.vpn;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpVpn;

/**
 * Authorized POST that asks the update server to create the VPN login of the account. The reply
 * carries the VPN service's status code and the created user name and password.
 */
public class CreateLogin extends ServerConnection.RequestParameter {

    private UpVpn.VpnCreateLogin createLogin;

    private CreateLogin(UpVpn.VpnCreateLogin createLogin) {
        this.createLogin = createLogin;
    }

    @Override
    public boolean requiresAuthorization() {
        return true;
    }

    @Override
    public String getPath() {
        return "/api/vpn/createlogin";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return createLogin;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    /**
     * The message has no fields; the account comes from the connection's login.
     */
    public static ServerConnection.Response<UpVpn.VpnCreateLoginResult> execute(ServerConnection connection) {
        ServerRequest.Result result = connection.executeRequest(new CreateLogin(UpVpn.VpnCreateLogin.newBuilder().build()));
        return new ServerConnection.Response<UpVpn.VpnCreateLoginResult>(result, UpVpn.VpnCreateLoginResult.PARSER);
    }
}
