/*
 * Holds four nullable settings: an on/off flag, a password, an integer mode and a recovery mail.
 * Each field has a setter, a getter and a with-variant that sets the same field and returns this
 * for chaining. Nothing is validated, so any Integer, including null, can sit in Mode.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings.app;

public class Config {
    /**
     * BLACKLIST is 0 here but 1 in the call filter Modes, so these numbers don't carry over
     * between the classes.
     */
    public static class Modes {
        public static final Integer BLACKLIST = 0;
        public static final Integer WHITELIST = 1;
    }

    private Boolean Enabled;
    private String Password;
    private Integer Mode;
    private String PasswordRecoveryMail;

    public void setEnabled(Boolean value) {
        this.Enabled = value;
    }

    public Boolean getEnabled() {
        return this.Enabled;
    }

    public Config withEnabled(Boolean value) {
        this.Enabled = value;
        return this;
    }

    public void setPassword(String value) {
        this.Password = value;
    }

    public String getPassword() {
        return this.Password;
    }

    public Config withPassword(String value) {
        this.Password = value;
        return this;
    }

    public void setMode(Integer value) {
        this.Mode = value;
    }

    public Integer getMode() {
        return this.Mode;
    }

    public Config withMode(Integer value) {
        this.Mode = value;
        return this;
    }

    public void setPasswordRecoveryMail(String value) {
        this.PasswordRecoveryMail = value;
    }

    public String getPasswordRecoveryMail() {
        return this.PasswordRecoveryMail;
    }

    public Config withPasswordRecoveryMail(String value) {
        this.PasswordRecoveryMail = value;
        return this;
    }

}
