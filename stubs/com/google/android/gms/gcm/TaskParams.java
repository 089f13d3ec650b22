package com.google.android.gms.gcm;

/**
 * Stand-in for Google Play services' TaskParams (Play services is not on this machine): the tag
 * of the task that is to run.
 */
public class TaskParams {

    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
