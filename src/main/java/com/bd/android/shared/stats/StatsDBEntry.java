package com.bd.android.shared.stats;

/**
 * 
 * Stats DB entry for storing stats in the database
 *
 */
public class StatsDBEntry {

    /**
     * sData is parsed as a JSON object by the list queries; timeStamp goes into the integer TIME
     * column.
     */
    public String sData;
    public long timeStamp;
    public int type;

    public StatsDBEntry() {

    }

    public StatsDBEntry(String data, long timeStamp, int type) {
        sData = data;
        this.timeStamp = timeStamp;
        this.type = type;
    }
}
