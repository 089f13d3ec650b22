package de.melteza.scan.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Baseclass for sending requests to the server
 */
public abstract class CloudRequest<Protocol extends CloudRequest, RequestType> extends CloudProtocol<Protocol> {

    public RequestType getRequest() {
        return mRequest;
    }

    public void setRequest(RequestType request) {
        mRequest = request;
    }

    protected Protocol withRequest(RequestType request) {

        setRequest(request);

        return (Protocol) this;
    }

    /**
     * Sent as "REQUESTS", holding the subclass's request object.
     */
    @SerializedName("REQUESTS")
    private RequestType mRequest;

    protected CloudRequest(String tmid) {
        super(tmid);
    }

    /**
     * Overridden subclass should set it's specific data, if any
     *
     * @return this request with its defaults applied
     */
    protected abstract CloudRequest setDefaults();

    /**
     * Not a pure read: it applies setDefaults to this object first.
     */
    public String toJson() {

        // pretty printing it so that it's readable for humans
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTimeAdapter())
                .setPrettyPrinting()
                .create();

        // Serialising by runtime class includes the subclass fields. PROTO, REQTYPE and TIMESTAMP
        // are refreshed on every call.
        return gson.toJson(setDefaults(), this.getClass());
    }

}
