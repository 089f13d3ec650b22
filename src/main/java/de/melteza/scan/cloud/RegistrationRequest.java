/*
 * Builds the first registration message, SUBTYPE 1, which carries only the endpoint id.
 * setDefaults adds protocol, request type, timestamp and the request body when toJson runs.
 */
package de.melteza.scan.cloud;

import com.google.gson.annotations.SerializedName;

import de.melteza.util.UniqueThreadDateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegistrationRequest extends CloudRequest<RegistrationRequest, RegistrationRequest.Request> {
	private static final String PROTOCOLL = "GDMC-REG";
	private static final int SUBTYPE = 1;
	private static final int REQTYPE = 1;

	public RegistrationRequest(String tmid) {
		super(tmid);
	}

	protected CloudRequest setDefaults() {
        SimpleDateFormat sm = UniqueThreadDateFormatter.get("yyyy-MM-dd HH:mm:ss");

        // Formatting and re-parsing drops the milliseconds, so 10:15:30.789 becomes 10:15:30.000.
        // If parsing fails, the untruncated current time is kept.
        String strDate = sm.format(new Date());

        Date date = new Date();

        try {

            date = sm.parse(strDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

		return withProto(PROTOCOLL).withReqType(REQTYPE).withTimeStamp(date).withRequest(new Request());
	}

	public static class Request {

		@SerializedName("SUBTYPE")
		private int mSubtype = SUBTYPE;

		public Request() {}

		public int getSubtype() {
			return mSubtype;
		}
	}
}
