package de.melteza.scan.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * Same as CloudRequest but without a REQUESTS field. Subclasses declare their own, and the
 * constructor also takes ident and message id.
 */
public abstract class CloudScanRequest<Protocol extends CloudScanRequest, RequestType> extends CloudProtocol<Protocol> {

    protected CloudScanRequest(String tmid, String ident, Integer msgId) {
        super(tmid, ident, msgId);
    }

    /**
     * Overridden subclass should set it's specific data, if any
     *
     * @return this request with its defaults applied
     */
    protected abstract CloudScanRequest setDefaults();

    public String toJson() {

        // pretty printing it so that it's readable for humans
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTimeAdapter())
                .setPrettyPrinting()
                .create();

        // setDefaults mutates this object on every call. The runtime class makes the subclass
        // fields get written.
        return gson.toJson(setDefaults(), this.getClass());
    }

}
