/*
 * Builds a request-type 3 message that sends a map of HashRequest entries, each a hash type and a
 * hash value, under REQUESTS. The constructor fixes the message id at 1 and stores the endpoint id
 * and ident. setDefaults, run from CloudScanRequest.toJson, adds protocol, request type and a
 * seconds-precision timestamp.
 */
package de.melteza.scan.cloud;

import com.google.gson.annotations.SerializedName;

import de.melteza.util.UniqueThreadDateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ScanRequest extends CloudScanRequest<ScanRequest, HashMap<String, ScanRequest.HashRequest>> {
    private static final String PROTOCOLL = "GDMC-REG";
    private static final int HASHTYPE = 1;
    private static final int REQTYPE = 3;

    /**
     * The constructor replaces this default with the caller's map as given, not copied.
     */
    @SerializedName("REQUESTS")
    private HashMap<String, HashRequest> hashHashMap = new HashMap<String, HashRequest>();

    public static class HashRequest {

        @SerializedName("HASHTYPE")
        private int hashType = 1;

        @SerializedName("HASHVALUE")
        private String hashValue;

        /**
         * The hashType argument overrides the field's default of 1.
         */
        public HashRequest(int hashType, String hash) {

            this.hashType = hashType;
            this.hashValue = hash;
        }

        public int getHashType() {
            return hashType;
        }

        public String getHashValue() {
            return hashValue;
        }
    }

    public ScanRequest(String tmid, String ident, HashMap<String, HashRequest> hashHashMap) {
        super(tmid, ident, 1);
        this.hashHashMap = hashHashMap;
    }

    protected CloudScanRequest setDefaults() {

        final SimpleDateFormat sm = UniqueThreadDateFormatter.get("yyyy-MM-dd HH:mm:ss");

        String strDate = sm.format(new Date());

        Date date = new Date();

        try {

            // Re-parsing the formatted time drops milliseconds, as in RegistrationRequest.
            date = sm.parse(strDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return withProto(PROTOCOLL).withReqType(REQTYPE).withTimeStamp(date);
    }


}
