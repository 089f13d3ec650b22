package de.melteza.webportal.android;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class represents the JSON object that is returned from the server-info service.
 */
class ServerInfo {

    @JsonProperty("type")
    int mType;

    @JsonProperty("version")
    String mVersion;
}
