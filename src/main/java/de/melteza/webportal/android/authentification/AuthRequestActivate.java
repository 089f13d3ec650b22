package de.melteza.webportal.android.authentification;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Activation request: the device token the user got from the portal (typed or scanned).
 */
public class AuthRequestActivate extends AuthRequest {

    @JsonProperty("deviceToken")
    private String mToken;

    public void setToken(String token) {
        this.mToken = token;
    }
}
