package de.melteza.mobilesecurity.mms.json;

import de.melteza.mobilesecurity.mms.json.base.filescanreport.PutResponse;

/**
 * Answer to the file scan report upload.
 */
public class FileScanReportPutResponse extends PutResponse {
}
