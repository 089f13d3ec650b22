/*
 * Holds two boxed Boolean switches for a guard and its Wlan-only variant, each with a setter, a
 * getter and a with-method that returns this.
 */
package de.melteza.mobilesecurity.mms.json.base.commonsettings.item;

public class Web {
    /**
     * Both switches begin as null rather than false.
     */
    private Boolean EnableGuard;
    private Boolean EnableGuardOnlyWlan;

    public void setEnableGuard(Boolean value) {
        this.EnableGuard = value;
    }

    public Boolean getEnableGuard() {
        return this.EnableGuard;
    }

    public Web withEnableGuard(Boolean value) {
        this.EnableGuard = value;
        return this;
    }

    public void setEnableGuardOnlyWlan(Boolean value) {
        this.EnableGuardOnlyWlan = value;
    }

    public Boolean getEnableGuardOnlyWlan() {
        return this.EnableGuardOnlyWlan;
    }

    public Web withEnableGuardOnlyWlan(Boolean value) {
        this.EnableGuardOnlyWlan = value;
        return this;
    }
}
