/*
 * Records one file scan finding: a file name, a virus name and a date, each exposed to Jackson
 * through its annotated getter and setter.
 */
package de.melteza.webportal.devicemanager.dto.report.json;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class FileScanRequestDto implements Serializable
{
    @JsonIgnore
    private String _fileName;
    @JsonIgnore
    private String _virusName;
    /**
     * A java.util.Date, so its JSON encoding depends on the ObjectMapper's date configuration.
     */
    @JsonIgnore
    private Date _date;
    
    @JsonProperty(value = "fileName")
    public String getFileName()
    {
        return _fileName;
    }
    @JsonProperty(value = "fileName")
    public void setFileName(String fileName)
    {
        this._fileName = fileName;
    }
    
    @JsonProperty(value = "virusName")    
    public String getVirusName() {
        return _virusName;
    }
    @JsonProperty(value = "virusName")        
    public void setVirusName(String _virusName) {
        // The parameter shadows the field, so the this qualifier is what makes the assignment
        // reach the field.
        this._virusName = _virusName;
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
}
