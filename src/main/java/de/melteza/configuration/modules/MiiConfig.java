package de.melteza.configuration.modules;

import de.melteza.exceptions.XmlException;
import de.melteza.xml.DomParser;

/**
 * Settings of the telemetry (Mii): the <mii> section of scan_configuration.xml.
 */
public class MiiConfig {

    private static final String XML_TAG_MII = "mii";
    private static final String XML_TAG_ENABLED = "enabled";
    private static final String XML_TAG_LITE = "lite";

    private boolean enabled;
    private boolean lite;

    /**
     * Used until the configuration has been read: switched off.
     */
    public MiiConfig() {
    }

    public MiiConfig(DomParser xmlParser) throws XmlException {
        enabled = xmlParser.getBoolean(XML_TAG_MII, XML_TAG_ENABLED);
        lite = xmlParser.getBoolean(XML_TAG_MII, XML_TAG_LITE);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True when only the light report is to be sent.
     */
    public boolean isLite() {
        return lite;
    }
}
