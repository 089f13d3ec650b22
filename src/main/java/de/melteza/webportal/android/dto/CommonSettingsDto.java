package de.melteza.webportal.android.dto;

import de.melteza.webportal.android.dto.commonsettings.ClientInfoDto;
import de.melteza.webportal.android.dto.commonsettings.ItemDto;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Common settings exchanged with the web portal: the client sends its name, client info and push
 * sender id, the portal answers with the settings items (scan, update, web).
 */
public class CommonSettingsDto {
	@JsonProperty("name")
	private String mName;
	@JsonProperty("clientInfo")
	private ClientInfoDto mClientInfo;
	@JsonProperty("gcmSenderId")
	private String mGcmSenderId;
	@JsonProperty("items")
	private ItemDto[] mItems;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setClientInfo(ClientInfoDto clientInfo) {
		this.mClientInfo = clientInfo;
	}

	public void setGcmSenderId(String gcmSenderId) {
		this.mGcmSenderId = gcmSenderId;
	}

	public ItemDto[] getItems() {
		return mItems;
	}
}
