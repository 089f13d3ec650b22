package de.melteza.webportal.android.dto;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Status of the client sent to the web portal (PUT /status), for example its infection state.
 */
public class ClientStatus {

	public static final int TYPE_INFECTED = 1;

	public static final int CLEAN = 0;
	public static final int INFECTED = 1;

	@JsonProperty("type")
	private int mType;
	@JsonProperty("status")
	private int mStatus;

	public ClientStatus(int type, int status) {
		this.mType = type;
		this.mStatus = status;
	}
}
