package de.melteza.webportal.android.authentification;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Login request: the access key stored after activation.
 */
public class AuthRequestLogin extends AuthRequest {

    @JsonProperty("accessKey")
    private String mAccessKey;

    public void setAccessKey(String accessKey) {
        this.mAccessKey = accessKey;
    }
}
