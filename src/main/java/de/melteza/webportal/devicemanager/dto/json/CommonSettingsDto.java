package de.melteza.webportal.devicemanager.dto.json;

import de.melteza.webportal.devicemanager.dto.client.json.ClientInfoDto;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Bundles a device's common settings: a nested client-info object, a GCM sender id and a name,
 * each bound by Jackson through the annotated accessors.
 */
public final class CommonSettingsDto implements Serializable 
{
	@JsonIgnore
	private ClientInfoDto _clientInfo;
	@JsonIgnore
	private String _gcmSenderId;
	@JsonIgnore
	private String _name;

	/**
	 * The clientInfo object is read and written with the device-manager ClientInfoDto imported
	 * above, so its keys must match that class's accessors.
	 */
	@JsonProperty(value = "clientInfo")
	public ClientInfoDto getClientInfo() {
		return _clientInfo;
	}

	@JsonProperty(value = "clientInfo")	
	public void setClientInfo(ClientInfoDto _clientinfo) {
		this._clientInfo = _clientinfo;
	}

	@JsonProperty(value = "gcmSenderId")
	public String getGcmSenderId() {
		return _gcmSenderId;
	}
	
	@JsonProperty(value = "gcmSenderId")	
	public void setGcmSenderId(String _gcmSenderId) {
		this._gcmSenderId = _gcmSenderId;
	}

	@JsonProperty(value = "name")	
	public String getName() {
		return _name;
	}

	@JsonProperty(value = "name")	
	public void setName(String _name) {
		this._name = _name;
	}
}
