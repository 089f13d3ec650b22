package de.melteza.configuration.modules;

import de.melteza.exceptions.XmlException;
import de.melteza.xml.DomParser;

/**
 * Settings of the offline signature scan: the <offline_scan> section of scan_configuration.xml.
 */
public class OfflineScanConfig {

    private static final String XML_TAG_OFFLINE_SCAN = "offline_scan";
    private static final String XML_TAG_ENABLED = "enabled";

    private boolean enabled;

    /**
     * Used until the configuration has been read: switched off.
     */
    public OfflineScanConfig() {
    }

    public OfflineScanConfig(DomParser xmlParser) throws XmlException {
        enabled = xmlParser.getBoolean(XML_TAG_OFFLINE_SCAN, XML_TAG_ENABLED);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
