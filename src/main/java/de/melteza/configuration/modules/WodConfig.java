package de.melteza.configuration.modules;

import de.melteza.exceptions.XmlException;
import de.melteza.xml.DomParser;

/**
 * Settings of the whitelist filter of the results (WoD): the <wod> section of scan_configuration.xml.
 */
public class WodConfig {

    private static final String XML_TAG_WOD = "wod";
    private static final String XML_TAG_ENABLED = "enabled";

    private boolean enabled;

    /**
     * Used until the configuration has been read: switched off.
     */
    public WodConfig() {
    }

    public WodConfig(DomParser xmlParser) throws XmlException {
        enabled = xmlParser.getBoolean(XML_TAG_WOD, XML_TAG_ENABLED);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
