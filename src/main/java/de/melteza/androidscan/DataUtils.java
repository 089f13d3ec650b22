/*
 * Static, process-wide set of storage paths: callers add paths, and readers in this package get a
 * copy.
 */
package de.melteza.androidscan;

import java.util.HashSet;
import java.util.Set;

public class DataUtils {

    private static Set<String> storages = new HashSet<String>();
    private DataUtils() {

    }

    public static void addStorage(String stg) {
        storages.add(stg);
    }

    static Set<String> getStorages() {
        // Returning a copy keeps the caller's iteration unaffected by later addStorage calls.
        return new HashSet<String>(storages);
    }
}
