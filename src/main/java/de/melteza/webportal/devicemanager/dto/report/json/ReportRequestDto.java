/*
 * Describes one report message: a numeric message id, a date and a message data string. All are
 * mapped through annotated accessors, and Jackson ignores the fields themselves.
 */
package de.melteza.webportal.devicemanager.dto.report.json;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class ReportRequestDto implements Serializable
{
    /**
     * Boxed Integer, so an absent messageId remains null instead of becoming 0.
     */
    @JsonIgnore
    private Integer _messageId;
    /**
     * Date binding follows the ObjectMapper's date settings, as no format is set here.
     */
    @JsonIgnore
    private Date _date;
    @JsonIgnore
    private String _messageData;

    @JsonProperty(value = "messageId")
    public Integer getMessageId()
    {
        return _messageId;
    }

    @JsonProperty(value = "messageId")
    public void setMessageId(Integer messageId)
    {
        this._messageId = messageId;
    }

    @JsonProperty(value = "date")
    public Date getDate()
    {
        return _date;
    }

    @JsonProperty(value = "date")
    public void setDate(Date date)
    {
        this._date = date;
    }

    @JsonProperty(value = "messageData")
    public String getMessageData()
    {
        return _messageData;
    }

    @JsonProperty(value = "messageData")
    public void setMessageData(String messageData)
    {
        this._messageData = messageData;
    }
}
