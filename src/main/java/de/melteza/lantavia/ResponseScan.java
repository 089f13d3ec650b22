/*
 * Receives the scanner's callbacks for one scan. Progress is forwarded to the reporter when the
 * percentage changes, and the final result list is reduced to a map of infected packages plus one
 * error code. The finished flag, set only in ResponseScanFinished, is what LantaViaScan polls
 * before reading both.
 */
package de.melteza.lantavia;

import com.lantavia.scanner.IResponseScan;
import com.lantavia.scanner.ResultInfo;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.scan.enums.EngineType;
import de.melteza.scan.progress.ProgressReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class ResponseScan implements IResponseScan {
    private ProgressReporter reporter;
    private int lastProgress = 0;
    /**
     * Volatile so the polling thread sees the write from ResponseScanFinished; the map is filled
     * before the flag is set.
     */
    private volatile boolean finished = false;
    private Map<String, ResultInfo> infectionMap = new HashMap<>();
    private int hadException = 0;

    ResponseScan(ProgressReporter reporter) {
        this.reporter = reporter;
    }

    public boolean isFinished() {
        return finished;
    }

    Map<String, ResultInfo> getInfectionMap() {
        return infectionMap;
    }

    @Override
    public void ResponseScanInProgress(int actionType, String packageAnalyzed, int progress) {
        // Repeated calls with the same percentage, such as 42 then 42, report only once.
        if (lastProgress != progress) {
            lastProgress = progress;
            if (null != reporter) {
                reporter.reportScanProgress(progress, packageAnalyzed, EngineType.BD);
            }
        }

        // Action types 1 to 3 are only logged; others are ignored.
        switch (actionType) {
            case 1:
                Log.debug("Building PackageList", FlowName.SCAN, getClass().getName());
                break;
            case 2:
                Log.debug("Anaylzing package : " + packageAnalyzed, FlowName.SCAN, getClass().getName());
                break;
            case 3:
                Log.debug("Asking cloud", FlowName.SCAN, getClass().getName());
                break;
            default:
                break;
        }

    }

    @Override
    public void ResponseScanFinished(ArrayList<ResultInfo> resultInfos) {
        Log.debug("Cloud responded", FlowName.SCAN, getClass().getName());
        // A null list still ends the wait in LantaViaScan.
        if (resultInfos == null) {
            finished = true;
            return;
        }

        // Only the first result per package is kept. Negative values record an error code, zero is
        // skipped, and only positive values become infections.
        for (ResultInfo ri : resultInfos) {

            if (!infectionMap.containsKey(ri.sPackage)) {
                if (ri.result < 0) {
                    Log.error("BD Engine Failed error Code: " + String.valueOf(ri.result) + " - " + ri.sPackage, FlowName.SCAN, getClass().getName());

                    // -109 maps to 1 and text containing -303 maps to 4. Any other negative value
                    // reaches the last branch and maps to 64, and a later failing entry overwrites
                    // an earlier code.
                    if (String.valueOf(ri.result).equals("-109")) {
                        hadException = 1;
                    } else if (String.valueOf(ri.result).contains("-303")) {
                        hadException = 4;
                    } else if (String.valueOf(ri.result).contains("-")) {
                        hadException = 64;
                    }
                    continue;
                } else if (ri.result == 0) {
                    continue;
                }
                infectionMap.put(ri.sPackage, ri);
            }
        }

        finished = true;
    }

    int getHadException() {
        return hadException;
    }

}
