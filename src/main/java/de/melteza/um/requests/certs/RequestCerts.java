/*
 * Fetches the certificate service list with a GET to the cert services endpoint, which needs no
 * authorization, and returns the reply parsed as CertResult. The no-argument execute builds an
 * empty CertResult and passes it to the two-argument execute. That method wraps the message in a
 * RequestCerts instance, hands it to the connection and pairs the result with the CertResult
 * parser.
 */
package de.melteza.um.requests.certs;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpCert;

public class RequestCerts extends ServerConnection.RequestParameter {

    /**
     * Message returned by getParameter; it has the same CertResult type that the reply is parsed
     * into.
     */
    private UpCert.CertResult certResult;

    public RequestCerts(UpCert.CertResult certResult) {
        this.certResult = certResult;
    }

    @Override
    public boolean requiresAuthorization() {
        return false;
    }

    @Override
    public String getPath() {
        return "/api/cert/services";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return certResult;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_GET;
    }

    public static ServerConnection.Response<UpCert.CertResult> execute(ServerConnection connection) {

        // No fields are set on this builder, so the outgoing parameter is an empty CertResult.
        UpCert.CertResult.Builder builder = UpCert.CertResult.newBuilder();

        return RequestCerts.execute(connection, builder.build());
    }

    public static ServerConnection.Response<UpCert.CertResult> execute(ServerConnection connection,
                                UpCert.CertResult parameter) {
        ServerRequest.Result result = connection.executeRequest(new RequestCerts(parameter));

        return new ServerConnection.Response<UpCert.CertResult>(result, UpCert.CertResult.PARSER);
    }
}
