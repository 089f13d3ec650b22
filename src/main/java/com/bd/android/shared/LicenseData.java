package com.bd.android.shared;

/**
 * The SDK licence as stored after a check: the MD5 of the key, the licensed modules (the list's
 * text, e.g. "[101, 137]"), first use, time left, time of the last valid check and the partner.
 */
public class LicenseData {

    public String sKey = "";
    public String sModulesId = "";
    public long lLicenseFirstEntered = 0;
    public long timeLeftMilis = 0;
    public long lastValidCheckLicense = 0;
    public int partnerID = -1;

    public LicenseData() {
    }

    /**
     * True once a key hash is stored.
     */
    public boolean hasKey() {
        return sKey != null && sKey.length() > 0;
    }
}
