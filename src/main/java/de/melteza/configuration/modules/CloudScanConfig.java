package de.melteza.configuration.modules;

import de.melteza.exceptions.XmlException;
import de.melteza.xml.DomParser;

/**
 * Settings of the cloud scan (GD engine): the <cloud_scan> section of scan_configuration.xml.
 */
public class CloudScanConfig {

    private static final String XML_TAG_CLOUD_SCAN = "cloud_scan";
    private static final String XML_TAG_ENABLED = "enabled";

    private boolean enabled;

    /**
     * Used until the configuration has been read: switched off.
     */
    public CloudScanConfig() {
    }

    public CloudScanConfig(DomParser xmlParser) throws XmlException {
        enabled = xmlParser.getBoolean(XML_TAG_CLOUD_SCAN, XML_TAG_ENABLED);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
