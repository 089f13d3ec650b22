/*
 * Wraps a single integer type for an MDM settings request; because it is a primitive int, a
 * missing type reads as 0.
 */
package de.melteza.webportal.devicemanager.dto.json;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class MdmSettingRequestDto implements Serializable 
{
    @JsonIgnore
    private int _type;

	@JsonProperty(value = "type")   
	public int getType() {
		return _type;
	}
    @JsonProperty(value = "type")
	public void setType(int _type) {
		this._type = _type;
	}
}
