package de.melteza.mobilesecurity.network;

import java.util.HashMap;
import java.util.Map;

public class HttpStatusResponse {

    /**
     * Negative, so it never collides with an HTTP status, and isOk() is false for it.
     */
    public final static int IO_FAILURE = -1;

    private int m_status;
    private Map<String, String> mHeaders = new HashMap<>();
    private String m_statusMessage = "";

    /**
     * returns the status code of the http response
     */
    public int getStatus() {
        return m_status;
    }

    /**
     * set the status code in here, if there was an exception
     * @param m_status
     */
    public void setStatus(int m_status) {
        this.m_status = m_status;
    }

    /**
     * returns the custom statusMessage (exception, body of answer, etc.)
     */
    public String getStatusMessage() {
        return m_statusMessage;
    }

    /**
     * sets the custom message (exeption, body of answer, etc.)
     * @param m_statusMessage
     */
    public void setStatusMessage(String m_statusMessage) {
        this.m_statusMessage = m_statusMessage;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(final Map<String, String> headers) {
        mHeaders = headers;
    }

    /**
     * Tries the key "ETag" first, then "Etag". Returns "" when headers are null or neither key
     * exists.
     */
    public String getETag() {
        return  mHeaders != null && mHeaders.containsKey("ETag") ? mHeaders.get("ETag") :
                mHeaders != null && mHeaders.containsKey("Etag") ? mHeaders.get("Etag") :"";
    }

    /**
     * Any 2xx counts as success, for example 204. 304 and IO_FAILURE do not.
     */
    public boolean isOk() {
        return m_status >= 200 && m_status < 300;
    }
}
