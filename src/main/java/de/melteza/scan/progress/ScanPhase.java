/*
 * Times the consecutive phases of a scan and logs the results at debug level. The constructor
 * starts the clock at the given phase, each switchPhase call records how long the current phase
 * took and moves on, and finish records the last phase and logs every phase plus the total. Phases
 * are numbered from 1, so a phase's slot in durations is its number minus one, and firstPhase must
 * be at least 1.
 */
package de.melteza.scan.progress;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ScanPhase {

    public static int PHASE_ONE = 1;
    public static int MAX_PHASE_COUNT = 4;

    private int currentPhase;

    /**
     * One slot per phase; a phase never reached stays 0 and adds nothing to the total.
     */
    private long[] durations;
    private long time;

    public ScanPhase(int firstPhase, int maxPhase) {

        this.currentPhase = firstPhase;
        this.durations = new long[maxPhase];
        time = System.currentTimeMillis();
    }

    public int getCurrentPhase() {

        return currentPhase;
    }

    public void switchPhase() {
        // At the last phase the call does nothing, so the clock keeps running and finish charges
        // all remaining time to that phase.
        if (currentPhase < durations.length) {

            Log.debug("Switching scan phase from " + currentPhase + " to " + (currentPhase + 1),
                      FlowName.SCAN, getClass().getName());

            durations[this.currentPhase - 1] = System.currentTimeMillis() - time;
            this.time = System.currentTimeMillis();

            this.currentPhase = this.currentPhase + 1;
        }
    }

    public void finish() {

        durations[this.currentPhase - 1] = System.currentTimeMillis() - time;
        long completeDuration = 0;

        Log.debug("SCAN PHASE Durations", FlowName.SCAN, getClass().getName());
        Log.debug("--------------------", FlowName.SCAN, getClass().getName());

        for (int i = 0; i < durations.length; i++) {

            Log.debug(String.format("Phase %1s: %2s", i + 1, formatTime(durations[i])), FlowName.SCAN,
                      getClass().getName());
            completeDuration += durations[i];
        }

        Log.debug("Complete duration: " + formatTime(completeDuration), FlowName.SCAN, getClass().getName());
    }

    /**
     * Splits the milliseconds into their parts, for example 3723456 ms gives 01:02:03.456.
     */
    private String formatTime(long millis) {

        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(millis));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(millis));
        long milliseconds = TimeUnit.MILLISECONDS.toMillis(millis) - TimeUnit.SECONDS.toMillis(
                TimeUnit.MILLISECONDS.toSeconds(millis));

        return String.format(Locale.GERMAN, "%02d:%02d:%02d.%03d", hours, minutes, seconds, milliseconds);
    }
}
