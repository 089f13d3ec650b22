/*
 * Common envelope for every cloud message, serialized by Gson as EPINFO (GUID and IDENT),
 * PROTOINFO (MSGID and VERSION), PROTO, REQTYPE and TIMESTAMP. Subclasses pass themselves as E, so
 * the with-setters return the concrete type and can be chained, as in
 * withProto(...).withReqType(...).withTimeStamp(...). Requests fill the envelope through the
 * constructors and with-setters. Responses are filled by Gson through the protected no-argument
 * constructor and are read through the getters.
 */
package de.melteza.scan.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public abstract class CloudProtocol<E extends CloudProtocol> {

    static final int VERSION = 1;

    @SerializedName("EPINFO")
    private EpInfo mEpInfo = new EpInfo();

    @SerializedName("PROTOINFO")
    private ProtoInfo mProtoInfo = new ProtoInfo();

    @SerializedName("PROTO")
    private String mProto;

    @SerializedName("REQTYPE")
    private int mReqType;

    @SerializedName("TIMESTAMP")
    private Date mTimeStamp;

    /**
     * Used by requests that need only a tmid. The version is always 1 and the message id is fixed
     * at 223, which the response validators compare against.
     */
    public CloudProtocol(String tmid) {
        mEpInfo.setTmid(tmid);
        mProtoInfo.setVersion(VERSION);
        mProtoInfo.setMsgId(223);
    }

    /**
     * msgId is unboxed when it is stored, so passing null throws a NullPointerException.
     */
    public CloudProtocol(String tmid, String ident, Integer msgId) {
        mEpInfo.setTmid(tmid);
        mEpInfo.setIdent(ident);
        mProtoInfo.setVersion(VERSION);
        mProtoInfo.setMsgId(msgId);
    }

    /**
     * Leaves tmid, ident and the proto fields empty, and the message id and version at 0, until
     * Gson fills them.
     */
    protected CloudProtocol() {

    }

    protected E withEpInfoTmid(String value) {

        mEpInfo.setTmid(value);

        return (E) this;
    }

    protected void setReqType(int reqType) {
        mReqType = reqType;
    }

    protected void setProto(String proto) {
        mProto = proto;
    }

    protected void setTimeStamp(Date timeStamp) {
        mTimeStamp = timeStamp;
    }

    protected E withReqType(int reqType) {

        mReqType = reqType;

        return (E) this;
    }

    protected E withProto(String proto) {

        mProto = proto;

        return (E) this;
    }

    protected E withTimeStamp(Date timeStamp) {

        mTimeStamp = timeStamp;

        return (E) this;
    }

    public int getReqType() {
        return mReqType;
    }

    public String getProto() {
        return mProto;
    }

    public Date getTimeStamp() {
        return mTimeStamp;
    }

    public EpInfo getEpInfo() {
        return mEpInfo;
    }

    public ProtoInfo getProtoInfo() {
        return mProtoInfo;
    }

    public String toJson() {
        return "";
    }

    /**
     * Builds a new Gson, and with it a new DateTimeAdapter, on every call, so dates use the
     * yyyy-MM-dd HH:mm format or milliseconds.
     */
    protected static Gson getGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTimeAdapter())
                .setPrettyPrinting()
                .create();
    }

    public static class ProtoInfo {

        @SerializedName("MSGID")
        private int mMsgId;

        @SerializedName("VERSION")
        private int mVersion;

        public int getMsgId() {
            return mMsgId;
        }

        public void setMsgId(int msgId) {
            mMsgId = msgId;
        }

        public int getVersion() {
            return mVersion;
        }

        public void setVersion(int version) {
            mVersion = version;
        }
    }

    public static class EpInfo {
        @SerializedName("IDENT")
        private String mIdent;

        @SerializedName("GUID")
        private String tmid;

        public String getTmid() {
            return tmid;
        }

        public void setTmid(String value) {
            tmid = value;
        }

        public String getIdent() {
            return mIdent;
        }

        public void setIdent(String ident) {
            mIdent = ident;
        }
    }
}
