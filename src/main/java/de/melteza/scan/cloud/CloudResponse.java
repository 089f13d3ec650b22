package de.melteza.scan.cloud;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the server's replies: the common envelope plus the ANSWER object, whose type the
 * subclass names.
 */
public abstract class CloudResponse<E extends CloudResponse, Answer> extends CloudProtocol<E> {

    @SerializedName("ANSWER")
    private Answer mAnswer;

    /**
     * For instances filled by Gson, and for the empty response given on malformed JSON.
     */
    protected CloudResponse() {
    }

    /**
     * Null when the reply carried no ANSWER.
     */
    public Answer getAnswer() {
        return mAnswer;
    }
}
