package com.bd.android.shared.stats;

/**
 * 
 * Event DB entry for storing events in the database
 *
 */
public class EventDBEntry {

    /**
     * timeStamp is text, matching the EVENTS TIMESTAMP column; type is stored in TYPE.
     */
    public String data;
    public String timeStamp;
    public int type;

    public EventDBEntry(String data, String timeStamp, int type) {
        this.data = data;
        this.timeStamp = timeStamp;
        this.type = type;
    }
}
