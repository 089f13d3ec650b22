package de.melteza.mobilesecurity.mms;

/**
 * A request to the management server admin, such as unblocking an app (type 2) or a call (type
 * 4), queued by QueueManager in mdmrequests.
 */
public class RequestItem {

    private final int type;
    private final String config;
    private final String identifier;
    private final int action;

    /**
     * @param type       kind of request
     * @param config     configuration of the feature the request refers to
     * @param identifier blocked component or number
     * @param action     log action that caused the request
     */
    public RequestItem(int type, String config, String identifier, int action) {
        this.type = type;
        this.config = config;
        this.identifier = identifier;
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public String getConfig() {
        return config;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getAction() {
        return action;
    }
}
