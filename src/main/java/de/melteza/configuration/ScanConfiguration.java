/*
 * Loads scan settings from a bundled XML resource into one shared instance, but only after
 * checking the resource against a checksum shipped beside it. readConfig first calls
 * isConfigFileModified, which hashes the resource and compares the result with the stored MD5.
 * Only on a match does it copy the resource to a temporary file, parse it once and hand that
 * parser to each module configuration. Until readConfig succeeds, the getters answer from
 * default-constructed module configurations and an empty ignore list.
 */
package de.melteza.configuration;

import de.melteza.configuration.modules.LantaViaConfig;
import de.melteza.configuration.modules.CloudScanConfig;
import de.melteza.configuration.modules.MiiConfig;
import de.melteza.configuration.modules.OfflineScanConfig;
import de.melteza.configuration.modules.WodConfig;
import de.melteza.exceptions.XmlException;
import de.melteza.io.FileHandler;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.xml.DomParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.apache.http.annotation.ThreadSafe;
import org.xml.sax.SAXException;

public final class ScanConfiguration {

    private static final String SCAN_CONFIGURATION_XML = "scan_configuration.xml";
    /**
     * Resource holding the expected checksum, trimmed before comparison; it must be lowercase hex
     * to match, since Integer.toHexString yields lowercase digits.
     */
    private static final String SCAN_CONFIGURATION_MD5 = SCAN_CONFIGURATION_XML + ".MD5";

    private static final String XML_TAG_SCAN_CONFIGURATION = "scan_configuration";
    private static final String XML_TAG_IGNORE_DIR = "ignore_directories";
    private static final String XML_TAG_ENTRY = "entry";

    private ScanConfiguration() {
    }

    /**
     * The holder class is initialized on the first call, and JVM class initialization creates
     * INSTANCE once even under concurrent calls.
     */
    public static ScanConfiguration getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /* IGNORE LIST */
    private ArrayList<String> ignoreList = new ArrayList<>();

    /* MODULE CONFIGURATIONS */
    private CloudScanConfig cloudScanConfig = new CloudScanConfig();
    private OfflineScanConfig offlineScanConfig = new OfflineScanConfig();
    private LantaViaConfig lantaViaConfig = new LantaViaConfig();
    private WodConfig wodConfig = new WodConfig();
    private MiiConfig miiConfig = new MiiConfig();

    /**
     * A failed checksum check returns false without touching any field; read or parse errors are
     * logged and also return false.
     */
    public boolean readConfig() {
        File tempFile = null;

        try {
            if (isConfigFileModified())
                return false;

            tempFile = FileHandler.getResourceFileAsTemporary(SCAN_CONFIGURATION_XML);

            // One parser serves the ignore list and every module constructor. Assignments run in
            // order, so a failure mid-way keeps the values already assigned and leaves later
            // fields as they were.
            DomParser xmlParser = new DomParser(tempFile);

            /* FILL LISTS */
            ignoreList = xmlParser.getElementList(XML_TAG_IGNORE_DIR, XML_TAG_ENTRY);

            /* FILL MODULE CONFIGURATIONS */
            cloudScanConfig = new CloudScanConfig(xmlParser);
            offlineScanConfig = new OfflineScanConfig(xmlParser);
            lantaViaConfig = new LantaViaConfig(xmlParser);
            wodConfig = new WodConfig(xmlParser);
            miiConfig = new MiiConfig(xmlParser);

        } catch (XmlException | IOException | ParserConfigurationException | SAXException e) {
            Log.error(e.toString(), FlowName.SCAN, getClass().getName());

            return false;
        } finally {
            // Runs on every path, including the early checksum return where tempFile is still
            // null; a failed delete is only logged.
            if (tempFile != null && tempFile.exists()) {
                boolean isdeleted = tempFile.delete();
                Log.debug("TempConfigFile was deleted: " + isdeleted, FlowName.SCAN, getClass().getName());
            }
        }
        return true;
    }

    /**
     * Returns true, meaning treat as modified, when the hashes differ, when the MD5 resource is
     * absent or when MD5 is unavailable; read errors propagate to readConfig's catch.
     */
    private boolean isConfigFileModified() throws IOException {
        try {
            byte[] encoded;
            try (InputStream configStream = FileHandler.getResourceAsStream(SCAN_CONFIGURATION_XML)) {
                encoded = IOUtils.toByteArray(configStream);
            }

            // Trimming first means leading or trailing whitespace and newlines in the resource do
            // not change the checksum.
            byte[] bytesOfMessage = new String(encoded).trim().getBytes("UTF-8");

            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(bytesOfMessage);
            StringBuilder hexString = new StringBuilder();

            // Each byte becomes two hex digits: 0x0a gives "0a" rather than "a", and the 0xff mask
            // turns the byte -1 into 255, giving "ff".
            for (byte aDigest : digest) {
                if ((aDigest & 0xff) < 0x10)
                    hexString.append("0").append(Integer.toHexString((aDigest & 0xFF)));
                else
                    hexString.append(Integer.toHexString(0xFF & aDigest));
            }

            String currentChecksum = hexString.toString();

            InputStream md5Stream = FileHandler.getResourceAsStream(SCAN_CONFIGURATION_MD5);
            if (md5Stream == null)
                return true;
            byte[] md5Bytes = IOUtils.toByteArray(md5Stream);

            md5Stream.close();
            String buildChecksum = new String(md5Bytes).trim();

            if (!buildChecksum.equals(currentChecksum))
                // checksum from build and current file are not equal
                return true;

        } catch (NoSuchAlgorithmException e) {
            Log.error(e.toString(), FlowName.SCAN, getClass().getName());
            return true;
        }
        return false;
    }

    /**
     * Returns the live list, not a copy, so caller changes alter the configuration.
     */
    public ArrayList<String> getIgnoreList() {
        if (ignoreList == null)
            ignoreList = new ArrayList<>();
        return ignoreList;
    }

    /**
     * Paths already present, compared with String.equals, are skipped.
     */
    public void addDirectoryToIgnoreList(String path) {
        if (ignoreList == null)
            ignoreList = new ArrayList<>();
        if (!ignoreList.contains(path))
            ignoreList.add(path);
    }

    public void removeDirectoryFromIgnoreList(String path) {
        if (ignoreList == null)
            return;

        if (ignoreList.contains(path))
            ignoreList.remove(path);
    }

    /**
     * These delegates read the current module configuration, the default-constructed one until
     * readConfig succeeds.
     */
    public boolean isCloudScanEnabled() {
        return cloudScanConfig.isEnabled();
    }

    public boolean isOfflineScanEnabled() {
        return offlineScanConfig.isEnabled();
    }

    public boolean isLantaViaEnabled() {
        return lantaViaConfig.isEnabled();
    }

    public boolean isWodEnabled() {
        return wodConfig.isEnabled();
    }

    public boolean isMiiEnabled() {
        return miiConfig.isEnabled();
    }

    public boolean isMiiLite() {
        return miiConfig.isLite();
    }

    @ThreadSafe
    private static final class SingletonHolder {

        static final ScanConfiguration INSTANCE = new ScanConfiguration();
    }
}
