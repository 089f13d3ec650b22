/*
 * Holds an auto-update switch, a switch limiting it to Wlan and an interval as one mutable record,
 * each with a setter, a getter and a chaining with-method.
 */
package de.melteza.mobilesecurity.mms.json.base.commonsettings.item;

public class Update {
    /**
     * Each field starts as null, so a reader must tell "unset" apart from false or zero before
     * unboxing it.
     */
    private Boolean AutoUpdate;
    private Boolean AutoUpdateOnlyWlan;
    private Integer Interval;

    public void setAutoUpdate(Boolean value) {
        this.AutoUpdate = value;
    }

    public Boolean getAutoUpdate() {
        return this.AutoUpdate;
    }

    public Update withAutoUpdate(Boolean value) {
        this.AutoUpdate = value;
        return this;
    }

    public void setAutoUpdateOnlyWlan(Boolean value) {
        this.AutoUpdateOnlyWlan = value;
    }

    public Boolean getAutoUpdateOnlyWlan() {
        return this.AutoUpdateOnlyWlan;
    }

    public Update withAutoUpdateOnlyWlan(Boolean value) {
        this.AutoUpdateOnlyWlan = value;
        return this;
    }

    public void setInterval(Integer value) {
        this.Interval = value;
    }

    public Integer getInterval() {
        return this.Interval;
    }

    public Update withInterval(Integer value) {
        this.Interval = value;
        return this;
    }
}
