/*
 * Turns a cloud scan reply in JSON into a ScanResponse with a list of flagged entries, and checks
 * that a reply answers a given request. fromJson lets Gson fill the answer and writes it back to
 * JSON. It then walks that JSON as an object of per-key records, keeps those marked evil, and
 * passes them with the requested entries to MalwareEntry for the final list.
 */
package de.melteza.scan.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.scan.MalwareEntry;
import de.melteza.scan.ScanType;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/** Response for a cloud query.
 */
public class ScanResponse<Response extends CloudResponse, AnswerType> extends CloudProtocol<Response> {

    /**
     * Starts empty, so a reply without an answer, or the fallback object, reports no malware.
     */
    private ArrayList<MalwareEntry> foundMalware = new ArrayList<MalwareEntry>();

    public ArrayList<MalwareEntry> getFoundMalware() {
        return foundMalware;
    }

    private void setFoundMalware(ArrayList<MalwareEntry> foundMalware) {
        this.foundMalware = foundMalware;
    }

    /**
     * Filled by Gson from the ANSWER key; fromJson passes the raw class, so the value is a generic
     * Gson structure and is re-serialized to JSON below rather than read directly.
     */
    @SerializedName("ANSWER")
    private AnswerType mAnswer;

    private static final String JSON_TAG_SIGNAME = "SIGNAME";
    private static final String JSON_TAG_EVIL = "EVIL";
    /**
     * Only an EVIL value equal to this keeps an entry; 0 or any other number drops it.
     */
    private static final int JSON_TAG_IS_EVIL =1;

    private ScanResponse(){
    }

    protected AnswerType getAnswer(){
        return mAnswer;
    }

    /** Generate a ScanResponse object from json data.
     */
    public static ScanResponse fromJson(String json, ArrayList<MalwareEntry> requestedMalware, ScanType scanType){
        Gson gson = getGson();
        ScanResponse response = null;
        try {
            response = gson.fromJson(json, ScanResponse.class);
            if(response != null && response.getAnswer() != null){
                String infectionsAnswer=gson.toJson(response.getAnswer());
                Log.debug("CloudResponse: " +infectionsAnswer, FlowName.SCAN, ScanResponse.class.getName());
                ArrayList<MalwareEntry> malwareEntries = new ArrayList<MalwareEntry>();
                if(infectionsAnswer != null && infectionsAnswer.length() > 0){
                    JsonParser parser = new JsonParser();
                    JsonObject infectionsAnswerJSON =parser.parse(infectionsAnswer).getAsJsonObject();
                    JsonObject result = parser.parse(infectionsAnswer).getAsJsonObject();
                    Set<Map.Entry<String, JsonElement>> entrySet = result.entrySet();
                    // Each key names one entry whose value is an object like {"SIGNAME": name,
                    // "EVIL": 1}; a missing field or a non-object value throws and ends in the
                    // fallback.
                    for(Map.Entry<String, JsonElement> entry : entrySet) {
                        String key = entry.getKey();
                        JsonObject values = (JsonObject) infectionsAnswerJSON.get(key);
                        if(values != null){
                            MalwareEntry malwareEntry = new MalwareEntry(key, values.get(JSON_TAG_SIGNAME).getAsString());
                            malwareEntry.setScanType(scanType);
                            if(values.get(JSON_TAG_EVIL).getAsInt() ==JSON_TAG_IS_EVIL){
                                malwareEntries.add(malwareEntry);
                            }
                        }
                    }
                }
                response.setFoundMalware(MalwareEntry.getMalwareEntrysForResponse(requestedMalware,malwareEntries));
            }
        } catch(Exception e){
            // Any failure yields a fresh object with no answer, which isValidResponse rejects; a
            // null result from Gson is instead returned as null.
            Log.error(e.getMessage(), FlowName.SCAN, ScanResponse.class.getName());
            // empty response as fallback
            response = new ScanResponse();
        }
        return response;
    }

    /**
     * @return GSON object for serialization and deserialization.
     */
    protected static Gson getGson() {
        // A new Gson is built on each call; pretty printing only changes the layout of the logged
        // and re-parsed text.
        return new GsonBuilder().registerTypeAdapter(Date.class, new DateTimeAdapter())
                                .setPrettyPrinting()
                                .create();
    }



    /**
     * @param cr Requests for which this response should be valid.
     * @return True if this is the correct response, false if unverifiable or unsolicited.
     */
    public boolean isValidResponse(ScanRequest cr){
        AnswerType answer = getAnswer();
        ProtoInfo protoInfo = getProtoInfo();
        EpInfo epInfo = getEpInfo();
        // Requires an answer and a matching message id and Tmid, the latter compared ignoring
        // case.
        return answer !=null &&
                protoInfo != null && protoInfo.getMsgId() == cr.getProtoInfo().getMsgId() &&
                epInfo != null && epInfo.getTmid().equalsIgnoreCase(cr.getEpInfo().getTmid());
    }

    @Override
    public String toString(){
        return "ScanResponse{" +
                "foundMalwareSize=" + foundMalware.size() +
                ", mAnswer=" + mAnswer +
                '}';
    }
}
