/*
 * Looks up product information by product id at /api/update/productinfo with a POST that needs no
 * authorization. The id overload builds an UpUpdate.ProductInfo message, and the message overload
 * executes it and decodes the response with the ProductInfoResult parser.
 */
package de.melteza.um.requests.update;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpUpdate;

public class ProductInfo extends ServerConnection.RequestParameter {

    private UpUpdate.ProductInfo product;

    private ProductInfo(UpUpdate.ProductInfo product) {
        this.product = product;
    }

    @Override
    public boolean requiresAuthorization() {
        return false;
    }

    @Override
    public String getPath() {
        return "/api/update/productinfo";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return product;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    public static ServerConnection.Response execute(ServerConnection server, Integer productId) {
        UpUpdate.ProductInfo.Builder builder = UpUpdate.ProductInfo.newBuilder();
        // Here applicable gets the id alone with no force flag, so the product id is set only when
        // that single-argument check accepts it.
        if (applicable(productId)) {
            builder.setProductId(productId);
        }
        return execute(server, builder.build());
    }

    public static ServerConnection.Response execute(ServerConnection server, UpUpdate.ProductInfo product) {
        ServerRequest.Result result = server.executeRequest(new ProductInfo(product));
        return new ServerConnection.Response<UpUpdate.ProductInfoResult>(result, UpUpdate.ProductInfoResult.PARSER);
    }
}
