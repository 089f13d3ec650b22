/*
 * Wraps the list of file scan findings sent under the JSON key items.
 */
package de.melteza.webportal.devicemanager.dto.report.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class FileScanReportParam implements Serializable
{    
    /**
     * No initial list, so items stays null until it is set or present in the JSON.
     */
    @JsonIgnore
    private List<FileScanRequestDto> _items;

    @JsonProperty(value = "items")
    public List<FileScanRequestDto> getItems()
    {
        return _items;
    }
    
    @JsonProperty(value = "items")
    public void setItems(List<FileScanRequestDto> items)
    {
        this._items = items;
    }
}
