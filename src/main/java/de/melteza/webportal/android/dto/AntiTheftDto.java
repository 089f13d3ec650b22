/*
 * Carries one anti-theft configuration entry tied to a profile id. Jackson binds it to JSON
 * through annotations on its private fields, and plain getters and setters expose it to code.
 */
package de.melteza.webportal.android.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class AntiTheftDto {
	/**
	 * With NON_EMPTY, email is left out of written JSON when it is null or an empty string. Phone
	 * behaves the same, while password has no such rule.
	 */
	@JsonProperty("email")
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_EMPTY)
	private String mMail;
	@JsonProperty("commonAction")
	private Integer mCommonAction;
	@JsonProperty("simChangeAction")
	private Integer mSimChangeAction;
	/**
	 * Primitive long, so a payload without profileId leaves it at 0 rather than null.
	 */
	@JsonProperty("profileId")
	private long mProfileId;
	@JsonProperty("password")
	private String mPassword;
	@JsonProperty("phone")
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_EMPTY)
	private String mPhone;

	public long getProfileId() {
		return mProfileId;
	}

	public void setProfileId(long profileId) {
		this.mProfileId = profileId;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		this.mPhone = phone;
	}

	public String getEMail() {
		return mMail;
	}

	public void setEMail(String email) {
		this.mMail = email;
	}

	public Integer getCommonAction() {
		return mCommonAction;
	}

	public void setCommonAction(Integer commonAction) {
		this.mCommonAction = commonAction;
	}

	public Integer getSimChangeAction() {
		return mSimChangeAction;
	}

	public void setSimChangeAction(Integer simChangeAction) {
		this.mSimChangeAction = simChangeAction;
	}
}
