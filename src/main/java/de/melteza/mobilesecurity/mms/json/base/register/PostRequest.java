/*
 * Carries two nullable strings, a current and a previous machine name, in a mutable holder whose
 * with-methods assign and then return this for chaining.
 */
package de.melteza.mobilesecurity.mms.json.base.register;

public class PostRequest {

    private String MachineName;

    /**
     * Stays null unless set; nothing here requires it to differ from MachineName.
     */
    private String OldMachineName;

    /**
     * @param MachineName the MachineName to set
     */
    public void setMachineName(String MachineName) {
        this.MachineName = MachineName;
    }

    public String getMachineName() {
        return this.MachineName;
    }

    public PostRequest withMachineName(String MachineName) {
        this.MachineName = MachineName;
        return this;
    }

    /**
     * @param OldMachineName the OldMachineName to set
     */
    public void setOldMachineName(String OldMachineName) {
        this.OldMachineName = OldMachineName;
    }

    public String getOldMachineName() {
        return this.OldMachineName;
    }

    public PostRequest withOldMachineName(String OldMachineName) {
        this.OldMachineName = OldMachineName;
        return this;
    }

}
