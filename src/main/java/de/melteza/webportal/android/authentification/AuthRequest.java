package de.melteza.webportal.android.authentification;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Body of an authentication request to the web portal; the keys are those of
 * common.dto.json.AuthRequestDto.
 */
public abstract class AuthRequest {

    @JsonProperty("machineName")
    private String mMachineName;

    public void setMachineName(String machineName) {
        this.mMachineName = machineName;
    }
}
