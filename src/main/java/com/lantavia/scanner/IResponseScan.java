package com.lantavia.scanner;

import java.util.ArrayList;

/**
 * Callback of a scan started on Scanner. actionType: 1 listing packages, 2 analysing a package,
 * 3 asking the cloud.
 */
public interface IResponseScan {

    void ResponseScanInProgress(int actionType, String packageAnalyzed, int progress);

    void ResponseScanFinished(ArrayList<ResultInfo> resultScan);
}
