/*
 * Groups profile and anti-theft entries as two JSON arrays under the keys profile and antiTheft.
 */
package de.melteza.webportal.android.dto;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class MdmSettingsDto {
	/**
	 * Both lists start empty, so the getters return a non-null list until a setter stores null.
	 * The setters keep the passed list itself.
	 */
	@JsonProperty("profile")
	private List<ProfileDto> mProfile = new ArrayList<ProfileDto>();
	@JsonProperty("antiTheft")
	private List<AntiTheftDto> mAntiTheft = new ArrayList<AntiTheftDto>();

	public List<ProfileDto> getProfile() {
		return mProfile;
	}

	public void setProfile(List<ProfileDto> profile) {
		this.mProfile = profile;
	}

	public List<AntiTheftDto> getAntiTheft() {
		return mAntiTheft;
	}

	public void setAntiTheft(List<AntiTheftDto> antiTheft) {
		this.mAntiTheft = antiTheft;
	}

}
