package com.lantavia.scanner;

import java.io.Serializable;

/**
 * Result for one scanned package or APK file. result: 0 clean, 1 malware, 2, 4 and 8 other
 * threats, negative values error codes; snd is set when the cloud asks for the sample.
 */
public class ResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String sPackage = null;
    public String md5 = null;
    public int result = 0;
    public String sThreatName = null;
    public boolean snd = false;

    public ResultInfo() {
    }

    @Override
    public String toString() {
        return "ResultInfo: sPackage: " + sPackage + "; md5: " + md5 + "; result: " + result + "; sThreatName: " + sThreatName + "; snd: " + snd;
    }
}
