/*
 * Wraps the server's integer result as a bit set and answers two questions from it: whether the
 * URL is malicious and whether it is child-safe. The named constants are single-bit masks, and
 * isSet tests them.
 */
package de.melteza.libjantiphishing;

public class ServerResponse {


    /**
     * The raw result word, with each flag in its own bit.
     */
    private int m_value;

    private final static ServerResponse RESULT_ERROR = new ServerResponse(1);

    private final static ServerResponse ENCRYPTION_ERROR = new ServerResponse(2);

    private final static ServerResponse MALWARE = new ServerResponse(1 << 2);

    private final static ServerResponse PHISHING = new ServerResponse(1 << 3);

    private final static ServerResponse CLASSIFIED = new ServerResponse(1 << 4);

    private final static ServerResponse WHITELISTED = new ServerResponse(1 << 5);

    private final static ServerResponse REVOKED = new ServerResponse(1 << 6);

    private final static ServerResponse SCAM = new ServerResponse(1 << 7);

    private final static ServerResponse BOTNET = new ServerResponse(1 << 8);

    private final static ServerResponse STATPLAIN = new ServerResponse(1 << 10);

    private final static ServerResponse STATGOOGLE = new ServerResponse(1 << 11);

    private final static ServerResponse STATRULESPACE = new ServerResponse(1 << 12);

    private final static ServerResponse STATNETCRAFT = new ServerResponse(1 << 13);

    private final static ServerResponse CHILDSAFE = new ServerResponse(1 << 15);

    private final static ServerResponse NORESPONSE = new ServerResponse(1 << 29);

    private final static ServerResponse NOCONNECTION = new ServerResponse(1 << 30);

    /**
     * 1 << 31 overflows to Integer.MIN_VALUE, the sign bit.
     */
    private final static ServerResponse ERROR = new ServerResponse(1 << 31);

    public boolean isMalicious(){
        // WHITELISTED overrides the other flags: 0x88 (PHISHING and SCAM) is malicious, and 0xA8,
        // which adds WHITELISTED, is not.
        return !isSet(WHITELISTED) && (isSet(MALWARE)||isSet(PHISHING)||isSet(SCAM));
    }

    private boolean isSet(ServerResponse serverResponse){
        // A mask counts as set only if all of its bits are present, which for these single-bit
        // masks means that one bit.
        return (m_value & serverResponse.m_value) == serverResponse.m_value;
    }

    public boolean isChildsafe() {
        return isSet(CHILDSAFE);
    }

    /**
     * The constructor is package-private, so responses are built only within this package.
     */
    ServerResponse(int serverResponse){
        m_value = serverResponse;
    }
}
