/*
 * Builds the registration message that carries a challenge answer under REQUESTS with SUBTYPE 2.
 * The constructor stores the endpoint id and the answer; setDefaults, run by CloudRequest.toJson,
 * adds protocol, request type and the current time.
 */
package de.melteza.scan.cloud;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ChallengeRequest extends CloudRequest<ChallengeRequest, ChallengeRequest.Request> {
	private static final String PROTOCOLL = "GDMC-REG";
	private static final int REQTYPE = 1;
	private static final int SUBTYPE = 2;

	public ChallengeRequest(String tmid, String answer) {
		super(tmid);

		setRequest(new Request(answer));
	}

	protected ChallengeRequest setDefaults() {
		// The timestamp is taken when the JSON is produced, not when the object is built.
		return (ChallengeRequest) withProto(PROTOCOLL).withReqType(REQTYPE).withTimeStamp(new Date());
	}

	public static class Request {

		@SerializedName("SUBTYPE")
		private int mSubtype = SUBTYPE;

		@SerializedName("ANSWER")
		private String mAnswer;

		public Request(String answer) {
			mAnswer = answer;
		}

		public int getSubtype() {
			return mSubtype;
		}

		public String getAnswer() {
			return mAnswer;
		}
	}
}
