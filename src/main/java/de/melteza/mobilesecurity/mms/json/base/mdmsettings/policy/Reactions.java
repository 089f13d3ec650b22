/*
 * Holds nullable settings for a phone type, an encryption requirement and a Wi-Fi network's SSID,
 * password and encryption kind. Each has set, get and chaining with accessors over one mutable
 * instance. The nested classes supply the integer codes that the type and encryption fields are
 * meant to carry.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy;

public class Reactions {


    private Integer PhoneType;
    private Boolean RequireEncryption;
    /**
     * Stored and returned exactly as given, with no trimming or validation; null means no network
     * name is set.
     */
    private String WlanSsid;
    private String WlanPassword;
    private Integer WlanEncryption;

    /**
     * Codes for PhoneType; setPhoneType accepts any Integer, including null and values other than
     * these two, because nothing here checks the value.
     */
    public static class PhoneTypes {
        public static final Integer CORPORATE = 1;
        public static final Integer PRIVATE = 2;
    }

    /**
     * Codes for WlanEncryption, from 0 to 3; they are boxed Integer constants, so compare them
     * with equals rather than ==.
     */
    public static class WlanEncryptions {
        public static final Integer NONE = 0;
        public static final Integer WEP = 1;
        public static final Integer WPA = 2;
        public static final Integer WPA_PSK = 3;
    }

    /**
     * @param PhoneType the PhoneType to set
     */
    public void setPhoneType(Integer PhoneType) {
        this.PhoneType = PhoneType;
    }

    public Integer getPhoneType() {
        return this.PhoneType;
    }

    public Reactions withPhoneType(Integer PhoneType) {
        this.PhoneType = PhoneType;
        return this;
    }

    /**
     * @param RequireEncryption the RequireEncryption to set
     */
    public void setRequireEncryption(Boolean RequireEncryption) {
        this.RequireEncryption = RequireEncryption;
    }

    public Boolean getRequireEncryption() {
        return this.RequireEncryption;
    }

    public Reactions withRequireEncryption(Boolean RequireEncryption) {
        this.RequireEncryption = RequireEncryption;
        return this;
    }

    /**
     * @param WlanSsid the WlanSsid to set
     */
    public void setWlanSsid(String WlanSsid) {
        this.WlanSsid = WlanSsid;
    }

    public String getWlanSsid() {
        return this.WlanSsid;
    }

    public Reactions withWlanSsid(String WlanSsid) {
        this.WlanSsid = WlanSsid;
        return this;
    }

    /**
     * @param WlanPassword the WlanPassword to set
     */
    public void setWlanPassword(String WlanPassword) {
        this.WlanPassword = WlanPassword;
    }

    /**
     * Returns the stored string unchanged; this class applies no encoding to the password.
     */
    public String getWlanPassword() {
        return this.WlanPassword;
    }

    public Reactions withWlanPassword(String WlanPassword) {
        this.WlanPassword = WlanPassword;
        return this;
    }

    /**
     * @param WlanEncryption the WlanEncryption to set
     */
    public void setWlanEncryption(Integer WlanEncryption) {
        this.WlanEncryption = WlanEncryption;
    }

    public Integer getWlanEncryption() {
        return this.WlanEncryption;
    }

    public Reactions withWlanEncryption(Integer WlanEncryption) {
        this.WlanEncryption = WlanEncryption;
        return this;
    }
}
