package de.melteza.configuration.modules;

import de.melteza.exceptions.XmlException;
import de.melteza.xml.DomParser;

/**
 * Settings of the second engine (Lantavia scanner): the <lantavia_scan> section of scan_configuration.xml.
 */
public class LantaViaConfig {

    private static final String XML_TAG_LANTAVIA_SCAN = "lantavia_scan";
    private static final String XML_TAG_ENABLED = "enabled";

    private boolean enabled;

    /**
     * Used until the configuration has been read: switched off.
     */
    public LantaViaConfig() {
    }

    public LantaViaConfig(DomParser xmlParser) throws XmlException {
        enabled = xmlParser.getBoolean(XML_TAG_LANTAVIA_SCAN, XML_TAG_ENABLED);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
