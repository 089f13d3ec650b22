/*
 * Holds the outcome of an activate or login call: the JSON fields of the response body plus the
 * HTTP status. RegisterFragment compares that status with 200 and 410, and uses isError and
 * errorMessage to choose the message it shows.
 */
package de.melteza.webportal.android;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents the JSON object that is returned from the registration service.
 */
class RegistrationInfo {

    /**
     * Excluded from JSON mapping, so it is filled only through setStatusCode and never from the
     * response body.
     */
    @JsonIgnore
    private int mStatusCode;

    @JsonProperty("token")
    String mToken;

    @JsonProperty("accessKey")
    String mAccessKey;

    /**
     * RegisterFragment.handleError acts on a response only when this flag is true.
     */
    @JsonProperty("error")
    boolean mError;

    @JsonProperty("errorMessage")
    String mErrorMessage;

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int mStatusCode) {
        this.mStatusCode = mStatusCode;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public String getAccessKey() {
        return mAccessKey;
    }

    public void setAccessKey(String mAccessKey) {
        this.mAccessKey = mAccessKey;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    public boolean isError() {
        return mError;
    }

    public void setError(boolean mError) {
        this.mError = mError;
    }
}
