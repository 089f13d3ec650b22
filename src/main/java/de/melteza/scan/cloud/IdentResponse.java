/*
 * Holds the server's reply to an IdentRequest, whose answer carries a certificate as PRIV and PUB
 * strings. fromJson parses it with the shared Gson setup and returns a fresh instance on malformed
 * JSON. getCert reads the certificate from the parsed answer.
 */
package de.melteza.scan.cloud;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class IdentResponse extends CloudResponse<IdentResponse, IdentResponse.Answer> {

	public IdentResponse.Answer.Cert getCert() {
		return getAnswer().mCert;
	}

	public static class Answer {

		@SerializedName("SUBTYPE")
		int mSubtype;

		@SerializedName("CERT")
		Cert mCert;

		public static class Cert {
			@SerializedName("PRIV")
			String mPriv;

			@SerializedName("PUB")
			String mPub;

			public String getPriv() {
				return mPriv;
			}
		}
	}

	public static IdentResponse fromJson(String answer) {

		IdentResponse r = null;

		try {
			r = getGson().fromJson(answer, IdentResponse.class);
		}
		catch (JsonSyntaxException e) {
			r = new IdentResponse();
		}

		return r;
	}
}
