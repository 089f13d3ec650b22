/*
 * Holds scan switches, an interval and a scan-type code as one mutable record. Every field has a
 * setter, a getter and a with-method that returns this for chaining. The nested ScanTypes class
 * names the integer codes that ScanType is meant to hold.
 */
package de.melteza.mobilesecurity.mms.json.base.commonsettings.item;

public class Scan {
    /**
     * NONE, INSTALLED and COMPLETE are Integer objects, so a stored ScanType should be compared
     * with equals; == compares references and a null field matches none of them.
     */
    public static class ScanTypes {
        public static final Integer NONE = Integer.valueOf(0);
        public static final Integer INSTALLED = Integer.valueOf(1);
        public static final Integer COMPLETE = Integer.valueOf(2);
    }

    /**
     * The four switches are boxed Booleans that start as null, which is a third state besides true
     * and false; a bare if on an unset one throws a NullPointerException on unboxing.
     */
    private Boolean AutoScan;
    private Boolean PeriodicScan;
    private Boolean ScanOnLowBattery;
    private Boolean ScanOnCharging;
    private Integer ScanInterval;
    private Integer ScanType;

    public void setAutoScan(Boolean value) {
        this.AutoScan = value;
    }

    public Boolean getAutoScan() {
        return this.AutoScan;
    }

    public Scan withAutoScan(Boolean value) {
        this.AutoScan = value;
        return this;
    }

    public void setPeriodicScan(Boolean value) {
        this.PeriodicScan = value;
    }

    public Boolean getPeriodicScan() {
        return this.PeriodicScan;
    }

    public Scan withPeriodicScan(Boolean value) {
        this.PeriodicScan = value;
        return this;
    }

    public void setScanOnLowBattery(Boolean value) {
        this.ScanOnLowBattery = value;
    }

    public Boolean getScanOnLowBattery() {
        return this.ScanOnLowBattery;
    }

    public Scan withScanOnLowBattery(Boolean value) {
        this.ScanOnLowBattery = value;
        return this;
    }

    public void setScanOnCharging(Boolean value) {
        this.ScanOnCharging = value;
    }

    public Boolean getScanOnCharging() {
        return this.ScanOnCharging;
    }

    public Scan withScanOnCharging(Boolean value) {
        this.ScanOnCharging = value;
        return this;
    }

    public void setScanInterval(Integer value) {
        this.ScanInterval = value;
    }

    public Integer getScanInterval() {
        return this.ScanInterval;
    }

    public Scan withScanInterval(Integer value) {
        this.ScanInterval = value;
        return this;
    }

    public void setScanType(Integer value) {
        this.ScanType = value;
    }

    public Integer getScanType() {
        return this.ScanType;
    }

    /**
     * Any Integer is accepted, including null or a value outside ScanTypes, because nothing here
     * checks it against the named codes.
     */
    public Scan withScanType(Integer value) {
        this.ScanType = value;
        return this;
    }
}
