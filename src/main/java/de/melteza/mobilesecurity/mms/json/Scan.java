/*
 * Holds the scan settings and converts them between preferences and the JSON "Scan" object in both
 * directions. The interval is kept in days here but carried as hours in JSON. The low-battery flag
 * is the inverse of the skip-on-low-battery preference. Scan type 2 stands for a system scan and 1
 * for the other kind.
 */
package de.melteza.mobilesecurity.mms.json;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.json.JSONObject;

@SuppressWarnings("UnusedDeclaration")
public class Scan {
    // JSON 'Scan' type member variables
    private boolean autoScan = true;
    private boolean periodicScan = true;
    private Number scanInterval = 7;  // [DAY!!] in JSON represented in [hours]
    private boolean scanOnCharging = false;
    private boolean scanOnLowBattery = false;
    /**
     * Defaults to 2, the system-scan value used by the preferences constructor.
     */
    private Number scanType = 2;

    public Scan(){}

    /**
     * scanOnLowBattery is the negation of skipOnBatteryLow. The type is 2 when the periodic scan
     * is a system scan and 1 otherwise.
     */
    public Scan(MobileSecurityPreferences prefs)
    {
        this.setScanOnLowBattery(!prefs.skipOnBatteryLow());
        this.setScanOnCharging(prefs.scanOnPowerConnected());
        this.setAutoScan(prefs.isScanAppOnInstall());
        this.setPeriodicScan(prefs.isPeriodicScan());
        this.setScanInterval(prefs.getPeriodicScanIntervalDays());
        this.setScanType(prefs.getPeriodicScanIsSystemScan() ? 2 : 1);
    }

    public Scan(JSONObject scan) {
        try {
            // AutoScan is optional and keeps its default when missing. The other keys are
            // required: the first missing one throws and stops parsing. Fields set before it keep
            // their new values and the rest keep their defaults.
            if(scan.has("AutoScan"))
                this.setAutoScan(scan.getBoolean("AutoScan"));
            this.setPeriodicScan(scan.getBoolean("PeriodicScan"));
            // Integer division: 36 hours gives 1 day, and 12 hours gives 0.
            this.setScanInterval(scan.getInt("ScanInterval") / 24);  // Convert the hours in days
            this.setScanOnCharging(scan.getBoolean("ScanOnCharging"));
            this.setScanOnLowBattery(scan.getBoolean("ScanOnLowBattery"));
            this.setScanType(scan.getInt("ScanType"));
        } catch (Exception e) {
            // Do nothing, just stop parsing.
        }
    }

    public void writeTo(MobileSecurityPreferences prefs)
    {
        // Inverted back, so writeTo undoes the negation made in the preferences constructor.
        prefs.setSkipOnBatteryLow(!this.getScanOnLowBattery());
        prefs.setScanOnPowerConnected(this.getScanOnCharging());
        prefs.setScanAppOnInstall(this.getAutoScan());
        // Stored as a string of the int value, so a fractional Number is truncated.
        prefs.setPeriodicScanInterval(String.valueOf(this.getScanInterval().intValue()));
        prefs.setPeriodicScan(this.getPeriodicScan());
        prefs.setPeriodicScanType(this.getScanType().intValue());
    }

    public JSONObject toJSONObject()
    {
        JSONObject retval = new JSONObject();
        try {
            retval.put("AutoScan", this.getAutoScan());
            retval.put("PeriodicScan", this.getPeriodicScan());
            // Days times 24, so the default 7 is sent as 168.
            retval.put("ScanInterval", (this.getScanInterval().intValue() * 24));
            retval.put("ScanOnCharging", this.getScanOnCharging());
            retval.put("ScanOnLowBattery", this.getScanOnLowBattery());
            retval.put("ScanType", this.getScanType());
        } catch (Exception e) {
            // Do nothing, just stop building.
        }
        return retval;
    }

    public boolean getAutoScan() {
        return autoScan;
    }

    public void setAutoScan(boolean autoScan) {
        this.autoScan = autoScan;
    }

    public boolean getPeriodicScan() {
        return periodicScan;
    }

    public void setPeriodicScan(boolean periodicScan) {
        this.periodicScan = periodicScan;
    }

    public Number getScanInterval() {
        return scanInterval;
    }

    public void setScanInterval(Number scanInterval) {
        this.scanInterval = scanInterval;
    }

    public boolean getScanOnCharging() {
        return scanOnCharging;
    }

    public void setScanOnCharging(boolean scanOnCharging) {
        this.scanOnCharging = scanOnCharging;
    }

    public boolean getScanOnLowBattery() {
        return scanOnLowBattery;
    }

    public void setScanOnLowBattery(boolean scanOnLowBattery) {
        this.scanOnLowBattery = scanOnLowBattery;
    }

    public Number getScanType() {
        return scanType;
    }

    public void setScanType(Number scanType) {
        this.scanType = scanType;
    }
}
