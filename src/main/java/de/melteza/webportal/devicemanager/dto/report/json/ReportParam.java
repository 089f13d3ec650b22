/*
 * Wraps a list of report messages under the JSON key items, with each element bound as a
 * ReportRequestDto.
 */
package de.melteza.webportal.devicemanager.dto.report.json;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class ReportParam implements Serializable
{

    /**
     * Starts null; nothing here creates an empty list.
     */
    @JsonIgnore
    private List<ReportRequestDto> _items;

    @JsonProperty(value = "items")
    public List<ReportRequestDto> getItems()
    {
        return _items;
    }
    
    @JsonProperty(value = "items")
    public void setItems(List<ReportRequestDto> items)
    {
        this._items = items;
    }
}
