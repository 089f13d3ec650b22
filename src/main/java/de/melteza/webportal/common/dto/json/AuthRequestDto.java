/*
 * Holds the device token, access key and machine name sent in an authentication request. Jackson
 * maps them to JSON through the annotated getter and setter pairs.
 */
package de.melteza.webportal.common.dto.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class AuthRequestDto implements Serializable
{
    /**
     * The fields are marked ignored so Jackson binds these values only through the accessors that
     * carry the JSON names.
     */
    @JsonIgnore
    private String _deviceToken;
    @JsonIgnore
    private String _accessKey;
    @JsonIgnore
    private String _machineName;


    @JsonProperty(value = "deviceToken")
    public String getDeviceToken()
    {
        return _deviceToken;
    }

    @JsonProperty(value = "deviceToken")
    public void setDeviceToken(String _deviceToken)
    {
        // The parameter shares the field's name, so this is required; without it the parameter
        // would be assigned to itself.
        this._deviceToken = _deviceToken;
    }
    
    @JsonProperty(value = "accessKey")
    public String getAccessKey()
    {
        return _accessKey;
    }

    @JsonProperty(value = "accessKey")
    public void setAccessKey(String _accessKey)
    {
        this._accessKey = _accessKey;
    }
    
    @JsonProperty(value = "machineName")
    public String getMachineName()
    {
        return _machineName;
    }

    @JsonProperty(value = "machineName")
    public void setMachineName(String _machineName)
    {
        this._machineName = _machineName;
    }
}
