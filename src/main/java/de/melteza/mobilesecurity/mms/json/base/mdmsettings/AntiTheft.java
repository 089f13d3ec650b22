/*
 * Holds one profile's anti-theft settings: a profile id, a password, contact phone and mail
 * strings, and two action codes. CommonActions and SimChangeActions name the values those codes
 * use. Every field has a setter, a getter and a chaining with-method.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

public class AntiTheft {
    /**
     * Each nonzero code is a distinct power of two, so several fit in one Integer as bits. For
     * example LOCATE | ALARM = 1 | 4 = 5, and (5 & ALARM) != 0 tests for ALARM. NONE (0) has no
     * bits set.
     */
    public static class CommonActions {
        public static final Integer NONE = Integer.valueOf(0);
        public static final Integer LOCATE = Integer.valueOf(1);
        public static final Integer WIPE = Integer.valueOf(2);
        public static final Integer ALARM = Integer.valueOf(4);
        public static final Integer MUTE = Integer.valueOf(8);
        public static final Integer LOCK = Integer.valueOf(16);
        public static final Integer SET_PASSWORD = Integer.valueOf(32);
    }

    /**
     * Uses the same bit values as CommonActions for LOCATE (1) and LOCK (16), so LOCATE | LOCK =
     * 17 is the largest combination of these named flags.
     */
    public static class SimChangeActions {
        public static final Integer NONE = Integer.valueOf(0);
        public static final Integer LOCATE = Integer.valueOf(1);
        public static final Integer LOCK = Integer.valueOf(16);
    }

    private Integer ProfileId;
    /**
     * The password is stored and returned exactly as given, with no change.
     */
    private String Password;
    private String Phone;
    private String Mail;
    /**
     * Holds a combination of CommonActions bits; nothing here checks that only named bits are set.
     */
    private Integer CommonAction;
    /**
     * Holds SimChangeActions bits; it is a boxed Integer, so it stays null until set, and a bit
     * test on it must first handle null.
     */
    private Integer SimChangeAction;

    public void setProfileId(Integer value) {
        this.ProfileId = value;
    }

    public Integer getProfileId() {
        return this.ProfileId;
    }

    public AntiTheft withProfileId(Integer value) {
        this.ProfileId = value;
        return this;
    }

    public void setPassword(String value) {
        this.Password = value;
    }

    public String getPassword() {
        return this.Password;
    }

    public AntiTheft withPassword(String value) {
        this.Password = value;
        return this;
    }

    public void setPhone(String value) {
        this.Phone = value;
    }

    public String getPhone() {
        return this.Phone;
    }

    public AntiTheft withPhone(String value) {
        this.Phone = value;
        return this;
    }

    public void setMail(String value) {
        this.Mail = value;
    }

    public String getMail() {
        return this.Mail;
    }

    public AntiTheft withMail(String value) {
        this.Mail = value;
        return this;
    }

    public void setCommonAction(Integer value) {
        this.CommonAction = value;
    }

    public Integer getCommonAction() {
        return this.CommonAction;
    }

    public AntiTheft withCommonAction(Integer value) {
        this.CommonAction = value;
        return this;
    }

    public void setSimChangeAction(Integer value) {
        this.SimChangeAction = value;
    }

    public Integer getSimChangeAction() {
        return this.SimChangeAction;
    }

    public AntiTheft withSimChangeAction(Integer value) {
        this.SimChangeAction = value;
        return this;
    }
}
