/*
 * Scan kinds carry bit-flag values; getEnum maps an int back to its constant, and isOneFileScan
 * treats the two lowest values as single-file scans.
 */
package de.melteza.scan;

/**
 * Different scan directions.
 */
public enum ScanType {
    ON_INSTALL_SCAN(0x1),
    SIDE_LOAD_SCAN(0x2),
    EXTERNAL_SCAN(0x4),
    INSTALLED_APP_SCAN(0x8),
    /**
     * 0x4 + 0x8 = 12, the same as OR-ing both flags, because their bits don't overlap.
     */
    SCAN_ALL(EXTERNAL_SCAN.getValue() + INSTALLED_APP_SCAN.getValue());

    private final int value;

    ScanType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static ScanType getEnum(int value) {
        for (ScanType type : ScanType.values()) {
            if (type.getValue() == value)
                return type;
        }
        // Combinations without their own constant, such as 3, end up here.
        throw new IllegalArgumentException();
    }

    @Override
    public String toString() {
        return "ScanType{" +
                "value='" + value + "}";
    }

    public static boolean isOneFileScan(ScanType scanType) {
        // Only values 1 and 2 pass.
        return scanType.getValue() <= SIDE_LOAD_SCAN.getValue();
    }
}
