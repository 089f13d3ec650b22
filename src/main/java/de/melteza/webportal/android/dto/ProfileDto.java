package de.melteza.webportal.android.dto;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A profile sent by the web portal in the MDM settings; mirrors json.base.mdmsettings.Profile.
 */
public class ProfileDto {
	@JsonProperty("id")
	private Long mId;
	@JsonProperty("enabled")
	private boolean mEnabled;
	@JsonProperty("type")
	private Integer mType;
	@JsonProperty("name")
	private String mName;

	public Long getId() {
		return mId;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public Integer getType() {
		return mType;
	}

	public String getName() {
		return mName;
	}
}
