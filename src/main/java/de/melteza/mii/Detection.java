package de.melteza.mii;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import de.melteza.scan.MalwareEntry;
import de.melteza.scan.MalwareName;

/**
 * Data of a single malware detection.
 */
@SuppressWarnings("nls")
public class Detection {

    /**
     * Most fields start as "" and only some setters map null to "". setSigApp, setSigMd5 and
     * setFilePath store whatever they are given.
     */
    private String malwareNameBD = "";
    private String malwareNameGD = "";
    private String malwareNameOff = "";
    private String timestamp = "";
    private boolean deleted = false;
    private String sigApp = "";
    private String sigMd5 = "";
    private String fileMd5 = "";
    private String providerCode = "";
    private String providerCountryCode = "";

    /**
     * Stays null until setMalwareNameMain is called.
     */
    private CharSequence malwareNameMain;
    private String market = "";
    private boolean isInstalled = false;
    private String filePath = "";

    /**
     * gets the timestamp
     *
     * @return timestamp
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * sets the timestamp
     * null safe
     *
     * @param timestamp timestamp
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp == null ? "" : timestamp;
    }

    /**
     * get the BD malware name
     *
     * @return name
     */
    public String getMalwareNameBD() {
        return malwareNameBD;
    }

    /**
     * get the GD malware name
     *
     * @return name
     */
    public String getMalwareNameGD() {
        return malwareNameGD;
    }

    /**
     * get the Off malware name
     *
     * @return name
     */
    public String getMalwareNameOff() {
        return malwareNameOff;
    }

    /**
     * sets the BD malware name from a given threat
     *
     * @param infection threat from a scan
     */
    public void setMalwareNameBD(final MalwareEntry infection) {
        malwareNameBD = getMalwareString(infection);
    }

    /**
     * sets the main malware name
     *
     * @param infection threat from a scan
     */
    public void setMalwareNameMain(MalwareEntry infection) {
        this.malwareNameMain = getMalwareString(infection);
    }

    /**
     * sets the GD malware name from a given threat
     *
     * @param infection threat from a scan
     */
    public void setMalwareNameGD(final MalwareEntry infection) {
        malwareNameGD = getMalwareString(infection);
    }

    /**
     * sets the Off malware name from a given threat
     *
     * @param infection threat from a scan
     */
    public void setMalwareNameOff(final MalwareEntry infection) {
        malwareNameOff = getMalwareString(infection);
    }

    /**
     * gets the malwarestring of an infection from a given threat
     *
     * @param malwareEntry threat from a scan
     * @return malwarestringname
     */
    private String getMalwareString(final MalwareEntry malwareEntry) {
        // malwareEntry must not be null. A missing or "Unknown" name leaves the base empty, but
        // the hash suffix is still added. A filtered entry gets a "WoD_<type>_" prefix and at most
        // 94 characters of the name. For example, type 2, name "X" and hash "ab" give "WoD_2_X
        // (ab)".
        String string = "";
        MalwareName malwareName = malwareEntry.getMalwareName();
        int type = malwareEntry.isFilteredBy();
        if (malwareName != null && !"Unknown".equals(malwareName.getDetectionName())) {
            if (malwareEntry.isFiltered()) {
                string = "WoD_" + type + "_"
                        + (((malwareName.getDetectionName().length() > 94) ? malwareName.getDetectionName().substring(0, 94) : malwareName.getDetectionName()));
            } else {
                string = malwareName.getDetectionName();
            }
        }

        // Only an empty hash suppresses the " (hash)" suffix.
        string = string == null ? ""
                : (string
                + ((!"".equals(malwareEntry.getDetectionNameHash())) ? (" (" + malwareEntry.getDetectionNameHash() + ")") : ""));

        // Callers receive the HTML-escaped form, so "&" becomes "&amp;". Compare stored names in
        // that form.
        return TextUtils.htmlEncode(string);
    }

    /**
     * gets if the threat was removed
     *
     * @return true if the threat was removed
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * sets the flag if threat was deleted
     *
     * @param deleted true if the threat is removed
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * gets the sigapplication
     *
     * @return sigapplication
     */
    public String getSigApp() {
        return sigApp;
    }

    /**
     * sets the sigapplication
     *
     * @param sigApp application string
     */
    public void setSigApp(final String sigApp) {
        this.sigApp = sigApp;
    }

    /***
     * set the flag that the app is installed
     * @param isInstalled flag
     */
    public void setIsInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

    /**
     * get  if the app is installed
     *
     * @return true if installed
     */
    public boolean isInstalled() {
        return isInstalled;
    }

    /**
     * gets the signature md5
     *
     * @return md5
     */
    public String getSigMd5() {
        return sigMd5;
    }

    /**
     * sets the md5
     *
     * @param sigMd5 md5
     */
    public void setSigMd5(final String sigMd5) {
        this.sigMd5 = sigMd5;
    }

    /**
     * gets the file md5
     *
     * @return md5
     */
    public String getFileMd5() {
        return fileMd5;
    }

    /**
     * sets the file md5
     * null safe
     *
     * @param fileMd5 file md5
     */
    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5 == null ? "" : fileMd5;
    }

    /**
     * gets the market value
     *
     * @return market
     */
    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market == null ? "" : market;
    }

    /**
     * gets the provider code
     *
     * @return providerstring
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * sets the provider code
     * null safe
     *
     * @param providerCode provider code
     */
    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode == null ? "" : providerCode;
    }

    /**
     * gets the provider country code
     *
     * @return countrycode
     */
    public String getProviderCountryCode() {
        return providerCountryCode;
    }

    /**
     * sets the provider countrycode
     * null safe
     *
     * @param providerCountryCode countrycode
     */
    public void setProviderCountryCode(String providerCountryCode) {
        this.providerCountryCode = providerCountryCode == null ? "" : providerCountryCode;
    }

    /**
     * If requested packagename is an apk package file try to retrieve packageName
     *
     * @param packageManager PackageManager reference
     * @param packageNameToVerify Packagename
     * @return packagename
     */
    public static String getPackageNameForPath(PackageManager packageManager, String packageNameToVerify) {
        // The input counts as a path when it has no dot or contains a slash. "com.example.app" is
        // returned unchanged, while "/sdcard/x.apk" is parsed as an archive. An unreadable archive
        // gives "". A null input throws.
        if (!packageNameToVerify.contains(".") || packageNameToVerify.contains("/")) {
            // looks like a path, so read the package name from the archive
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(packageNameToVerify, 0);
            CharSequence result = packageInfo != null ? packageInfo.packageName : "";
            packageNameToVerify = result != null ? result.toString() : null;
        }
        return packageNameToVerify;
    }

    /**
     * gets the malwarename that was set with setMalwareNameMain()
     *
     * @return malwarename
     */
    public CharSequence getMalwareNameMain() {
        return malwareNameMain;
    }

    String getFilePath() {
        return filePath;
    }

    void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
