/*
 * Parses the server's reply to a RegistrationRequest and solves the challenge it carries. fromJson
 * builds the instance and isValidResponse checks it against the sent request. When the challenge
 * type is a time lock, solveChallenge turns CHALLENGEPARAM into an answer string, parsing the
 * parameters through TimeLockParams.
 */
package de.melteza.scan.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationResponse extends CloudResponse<RegistrationResponse, RegistrationResponse.Anwser> {

	/**
	 * Challenge type values read from CHALLENGETYPE; solveChallenge handles only
	 * CHALLENGE_TIMELOCK.
	 */
	public static final int NO_CHALLENGE = -1;
	public static final int CHALLENGE_TIMELOCK = 1;

	private static final String PROTO = "GDMC-REG-RES";

	public int getChallengeType() {
		return getAnswer().getChallengeType();
	}

	public String getChallengeParam() {
		return getAnswer().getChallengeParam();
	}

	public String solveChallenge() {
		if (getChallengeType()==CHALLENGE_TIMELOCK)
			return new TimeLockSolver(getTimeLockParams()).solve();
		// Any other challenge type, including NO_CHALLENGE, yields the empty string.
		return "";
	} 
	
	public TimeLockParams getTimeLockParams() {
		
		return new TimeLockParams(getAnswer().getChallengeParam());
	}

	public static class TimeLockParams {
		
		public TimeLockParams(String strParams) {
			// string should look like n=256 t=2048 p=2048
			Pattern pt = Pattern.compile("n=(\\d*) t=(\\d*) p=(\\d*)");
			Matcher m = pt.matcher(strParams);
			
			// matches() requires the whole string to fit the pattern, so extra text or a different
			// order of n, t and p fails. When it fails, n, t and p stay 0.
			if ( m != null && m.matches() && m.groupCount() >= 3) {
				
				n = Long.parseLong(m.group(1));
				t = Long.parseLong(m.group(2));
				p = Long.parseLong(m.group(3));
			}
			else {

                Log.debug("Invalid TimeLock settings", FlowName.SCAN, getClass().getName());
			}
		}
		public long n = 0;
		public long t = 0;
		public long p = 0;
	}

	public static RegistrationResponse fromJson(String json) {

		Gson gson = getGson();

		RegistrationResponse rr = null;

		try {
			rr = gson.fromJson(json, RegistrationResponse.class);
		}
		catch (JsonSyntaxException e) {
			rr = new RegistrationResponse();
		}

		return rr;
	}

	public boolean isValidResponse(RegistrationRequest rr) {

		CloudProtocol.EpInfo epInfo = getEpInfo();

		CloudProtocol.ProtoInfo protoInfo = getProtoInfo();

		// Requires proto GDMC-REG-RES ignoring case, an answer, a tmid equal to the request's
		// ignoring case, and the same message id.
		return PROTO.equalsIgnoreCase(getProto()) && getAnswer() != null
				&& epInfo != null && epInfo.getTmid().equalsIgnoreCase(rr.getEpInfo().getTmid())
				&& protoInfo != null && protoInfo.getMsgId() == rr.getProtoInfo().getMsgId();
	}

	public static class Anwser {

		@SerializedName("SUBTYPE")
		private int mSubtype;

		@SerializedName("CHALLENGETYPE")
		private int mChallengeType;

		@SerializedName("CHALLENGEPARAM")
		private String mChallengeParam;

		public int getSubtype() {
			return mSubtype;
		}

		public String getChallengeParam() {
			return mChallengeParam;
		}

		public int getChallengeType() {
			return mChallengeType;
		}
	}
}
