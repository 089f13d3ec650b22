/*
 * Flow labels for log lines; toString pads each name with spaces to eight characters, e.g. "SCAN
 * ", never truncating.
 */
package de.melteza.logging.logenums;

public enum FlowName {
    SCAN,
    PAYMENT,
    PHISHING,
    MMS,
    UPDATE,
    NEWS,
    MII,
    CLOUDREG,
    UNKNOWN, CORE,
    ACTION_CENTER, HASH_CALCULATION;

    private static final int LENGTH = 8;

    @Override
    public String toString() {
        return String.format("%-" + LENGTH + "s", super.toString());
    }
}
