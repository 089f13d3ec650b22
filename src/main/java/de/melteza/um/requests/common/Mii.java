/*
 * Sends a report made of an optional type and key/value pairs as a POST to the mii endpoint, which
 * needs authorization. The convenience execute builds a MiiReport: it sets the type only when
 * applicable accepts it and adds one KeyValue per map entry. It then delegates to the
 * message-based execute, which wraps the report in a Mii instance for the connection and reads the
 * reply with the ErrorResult parser.
 */
package de.melteza.um.requests.common;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpCommon;

import java.util.HashMap;

public class Mii extends ServerConnection.RequestParameter {

    private UpCommon.MiiReport mii;

    private Mii(UpCommon.MiiReport mii) {
        this.mii = mii;
    }

    @Override
    public boolean requiresAuthorization() {
        return true;
    }

    @Override
    public String getPath() {
        return "/api/common/mii";
    }

    @Override
    public GeneratedMessageLite getParameter() {
        return mii;
    }

    @Override
    public String getMethod() {
        return ServerRequest.METHOD_POST;
    }

    /**
     *@param type Report type, can be null
     *@param keyValuePairs Mii contained key value pairs, map<string, string>
     */
    public static ServerConnection.Response execute(ServerConnection connection,
                                                    Integer type, HashMap<String,String> keyValuePairs) {

        UpCommon.MiiReport.Builder builder = UpCommon.MiiReport.newBuilder();

        // type is optional
        if (applicable(type)) {
            builder.setType(type);
        }

        // Entries are added in the HashMap's iteration order, which need not match insertion
        // order, so the order of the key/value list in the report is not fixed.
        if (applicable(keyValuePairs)) {
            for (String key : keyValuePairs.keySet()) {

                // create a new keyValue object
                UpCommon.KeyValue.Builder keyBuilder = UpCommon.KeyValue.newBuilder();
                UpCommon.KeyValue keyValue = keyBuilder.setKey(key).setValue(keyValuePairs.get(key)).build();

                // add created key value
                builder.addKeyValueList(keyValue);
            }
        }

        return execute(connection, builder.build());
    }

    public static ServerConnection.Response execute(ServerConnection connection,
                                                    UpCommon.MiiReport parameter) {
        ServerRequest.Result result = connection.executeRequest(new Mii(parameter));

        // The reply is read with the ErrorResult parser, not with a Mii-specific result type.
        return new ServerConnection.Response<UpCommon.ErrorResult>(result,
                UpCommon.ErrorResult.PARSER);
    }
}
