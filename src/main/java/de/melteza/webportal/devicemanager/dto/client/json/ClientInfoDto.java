/*
 * Describes the client's program version and its scan engine's version, type and date as JSON.
 * Each value is bound through an annotated accessor pair, while Jackson ignores the underscore
 * fields.
 */
package de.melteza.webportal.devicemanager.dto.client.json;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class ClientInfoDto implements Serializable
{
    @JsonIgnore
    private String _engineVersion;
    /**
     * Kept as a java.util.Date, so its JSON form, a timestamp number or text, follows the
     * ObjectMapper's date settings rather than a fixed pattern.
     */
    @JsonIgnore
    private Date _engineDate;
    @JsonIgnore
    private String _programVersion;
    /**
     * Boxed Integer, so an absent engineType stays null instead of becoming 0.
     */
    @JsonIgnore
    private Integer _engineType;

    @JsonProperty(value = "engineVersion")
    public String getEngineVersion()
    {
        return _engineVersion;
    }

    @JsonProperty(value = "engineVersion")
    public void setEngineVersion(String _engineVersion)
    {
        this._engineVersion = _engineVersion;
    }

    @JsonProperty(value = "engineDate")
    public Date getEngineDate()
    {
        return _engineDate;
    }

    @JsonProperty(value = "engineDate")
    public void setEngineDate(Date _engineDate)
    {
        this._engineDate = _engineDate;
    }

    @JsonProperty(value = "programVersion")
    public String getProgramVersion()
    {
        return _programVersion;
    }

    @JsonProperty(value = "programVersion")
    public void setProgramVersion(String _programVersion)
    {
        this._programVersion = _programVersion;
    }

    @JsonProperty(value = "engineType")
    public Integer getEngineType()
    {
        return _engineType;
    }

    @JsonProperty(value = "engineType")
    public void setEngineType(Integer _engineType)
    {
        this._engineType = _engineType;
    }
}
