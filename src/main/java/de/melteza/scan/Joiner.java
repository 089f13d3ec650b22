/*
 * Groups malware entries into MalwareSets: each entry not yet joined starts a set, and later
 * unjoined entries that are equal to it join that set. A set is kept only if no set already kept
 * has an equal main entry. The static keepJoining flag is shared by every call, and clearing it
 * ends both loops early with a partial result. Progress is reported per entry when a reporter is
 * given.
 */
package de.melteza.scan;

import de.melteza.scan.progress.ProgressReporter;

import java.util.ArrayList;

/**
 * Joins given apks based on the found malware name / detection. In the end,
 * each malware class consists of multiple apks with the same malware entry parts.
 */
class Joiner {
    /**
     * Static and never reset here, so after setKeepJoining(false) every later call returns at most
     * what it built before checking, until it is set back to true.
     */
    private static boolean keepJoining = true;


    static ArrayList<MalwareSet> joinEnginesResults(ArrayList<MalwareEntry> unjoinedEntries, ProgressReporter progressReporter) {
        ArrayList<MalwareSet> joinedEntrys = new ArrayList<MalwareSet>();

        for (int i = 0; i < unjoinedEntries.size() && keepJoining; i++) {
            MalwareEntry malwareEntry = unjoinedEntries.get(i);

            if (malwareEntry != null) {
                if (progressReporter != null) {
                    // Based on the outer index, so it runs from 0 up to but not including 100;
                    // with 4 entries it reports 0, 25, 50 and 75.
                    int percentage = Math.round((100f / unjoinedEntries.size()) * i);
                    String progressStep = String.format("%1s (%2s)",malwareEntry.getMalwareName().getDetectionName(), malwareEntry.getMalwareName().getDetectionNameHash());
                    progressReporter.reportScanProgress(percentage, progressStep, null);
                }

                // Entries already marked joined are skipped and start no set of their own.
                if (!malwareEntry.isJoined()) {
                    MalwareSet malwareSet = new MalwareSet();

                    malwareSet.addMalwareEntry(malwareEntry);

                    for (int j = i + 1; j < unjoinedEntries.size() && keepJoining; j++) {
                        MalwareEntry otherMalwareEntry = unjoinedEntries.get(j);

                        // Only entries after i are compared; null entries are passed over.
                        if (otherMalwareEntry != null && !otherMalwareEntry.isJoined() && malwareEntry.equals(otherMalwareEntry)) {
                            malwareSet.addMalwareEntry(otherMalwareEntry);
                        }
                    }

                    // A set whose main entry is null is never treated as a duplicate and is always
                    // added.
                    if (!fileAlreadyJoined(joinedEntrys, malwareSet)) {
                        joinedEntrys.add(malwareSet);
                    }
                }
            }
        }

        return joinedEntrys;
    }

    /**
     * Compares main entries with equals and returns at the first equal one.
     */
    private static boolean fileAlreadyJoined(ArrayList<MalwareSet> joinedEntrys, MalwareSet malwareToJoin) {
        boolean joined = false;

        for (MalwareSet alreadyJoinedEntry : joinedEntrys) {
            MalwareEntry mainEntryToJoin = malwareToJoin.getMainEntry();

            if (mainEntryToJoin != null) {
                MalwareEntry alreadyJoinedMainEntry = alreadyJoinedEntry.getMainEntry();

                if (mainEntryToJoin.equals(alreadyJoinedMainEntry)) {
                    joined = true;

                    break;
                }
            }
        }

        return joined;
    }

    /**
     * Checked before each iteration of both loops in joinEnginesResults.
     */
    static void setKeepJoining(boolean keep) {
        keepJoining = keep;
    }
}
