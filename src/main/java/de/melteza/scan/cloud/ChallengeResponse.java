/*
 * Parses and checks the server's reply to a ChallengeRequest. fromJson turns JSON into an
 * instance, isValidResponse matches it against the sent request, and getCert exposes the CERT map
 * whose values IdentRequest reads as the names of fields to send next.
 */
package de.melteza.scan.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ChallengeResponse extends CloudResponse<ChallengeResponse, ChallengeResponse.Answer> {

	public Map<String,String> getCert() {
		return getAnswer().getCert();
	}

	public boolean isValidResponse(ChallengeRequest cr) {

		Answer answer = getAnswer();

		CloudProtocol.ProtoInfo protoInfo = getProtoInfo();

		CloudProtocol.EpInfo epInfo = getEpInfo();

		// Valid only with an answer, a message id equal to the request's, and a tmid equal to the
		// request's ignoring case.
		return (answer != null
				&& protoInfo != null && protoInfo.getMsgId() == cr.getProtoInfo().getMsgId()
				&& epInfo != null && epInfo.getTmid().equalsIgnoreCase(cr.getEpInfo().getTmid()));
	}

	public static ChallengeResponse fromJson(String json) {

		Gson gson = getGson();

		ChallengeResponse cr;

		try {
			 cr = gson.fromJson(json, ChallengeResponse.class);
		}
		catch (JsonSyntaxException e) {
			cr = new ChallengeResponse();
		}

		return cr;
	}


	public static class Answer {

		@SerializedName("SUBTYPE")
		private int mSubtype;

		@SerializedName("CERT")
		private Map<String,String> mCert = new HashMap<String, String>();

		public int getSubtype() {
			return mSubtype;
		}

		public Map<String, String> getCert() {
			return mCert;
		}
	}
}
