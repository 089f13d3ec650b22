/*
 * Builds the SUBTYPE 3 registration message from a ChallengeResponse. The server's CERT map lists
 * the device fields it wants, and the constructor fills this request's CERT map with a value for
 * each name it recognises. The tmid comes from the response's endpoint info and the other values
 * come from RegistrationParams. Protocol, request type and timestamp are added by setDefaults when
 * toJson runs.
 */
package de.melteza.scan.cloud;

import com.google.gson.annotations.SerializedName;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IdentRequest extends CloudRequest<IdentRequest, IdentRequest.Request> {

    /**
     * Requires setRequest to have run first, since it writes into the current Request's CERT map;
     * a repeated field replaces the earlier value.
     */
    private void addCertField(String field, Object value) {
        getRequest().getCert().put(field, value);
    }

    private static final String PROTOCOLL = "GDMC-REG";
    private static final int REQTYPE = 1;
    private static final int SUBTYPE = 3;

    private static final String IMEI        = "IMEI"        ;
    private static final String IMSI        = "IMSI"        ;
    private static final String TMID        = "GUID"     ;
    private static final String APPVERSION  = "APPVERSION"  ;
    private static final String CERTPW      = "CERTPW"      ;

    public IdentRequest(ChallengeResponse cr, RegistrationParams registrationParams) {

        super(cr.getEpInfo().getTmid());

        setRequest(new Request(registrationParams.getBuildFlavor()));

        String tmid = cr.getEpInfo().getTmid();

        Map<String, String> cert = cr.getCert();

        // Field names are taken from the map's values; its keys are not read.
        for ( String field : cert.values()) {

            // IMEI and IMSI are matched case-sensitively, the others ignoring case. IMEI is always
            // sent as 0.
            if (IMEI.equals(field)) {
                addCertField(IMEI, 0);
                continue;
            }

            if (IMSI.equals(field)) {
                if ( registrationParams.getSubscriberId() == null ) {
                    addCertField(IMSI, 0);
                    continue;
                }

                // A subscriber id of "12345" is sent as the long 12345, while a non-numeric one
                // such as "abc" falls back to 0.
                long imsi = 0;

                try {
                    imsi = Long.parseLong(registrationParams.getSubscriberId());
                }
                catch (NumberFormatException nfe) {
                }

                addCertField(IMSI, imsi);
                continue;
            }

            if (TMID.equalsIgnoreCase(field)) {

                addCertField(TMID, tmid);
                continue;
            }

            if (APPVERSION.equalsIgnoreCase(field)) {

                addCertField(APPVERSION, registrationParams.getVersionName());
                continue;
            }

            if (CERTPW.equalsIgnoreCase(field)) {
                // CERTPW receives the tmid, the same value as GUID.
                addCertField(CERTPW, tmid);
                continue;
            }

            // Unrecognised names are logged and left out of the request.
            Log.error("Unknown field in ChallengeResponse:\n" + field, FlowName.SCAN, getClass().getName());
        }
    }

    protected CloudRequest setDefaults() {
        return withProto(PROTOCOLL).withReqType(REQTYPE).withTimeStamp(new Date());
    }

    class Request {

        @SerializedName("SUBTYPE")
        private int mSubtype = SUBTYPE;

        Request(String flavor) {
            mFlavor = flavor;
        }

        public Map<String, Object> getCert() {
            return mCert;
        }

        @SerializedName("CERT")
        private Map<String, Object> mCert = new HashMap<String, Object>();

        @SerializedName("FLAVOR")
        private String mFlavor;

    }
}
