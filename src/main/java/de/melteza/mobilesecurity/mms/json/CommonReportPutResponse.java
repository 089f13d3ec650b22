package de.melteza.mobilesecurity.mms.json;

import de.melteza.mobilesecurity.mms.json.base.commonreport.PutResponse;

/**
 * Answer to the common report upload.
 */
public class CommonReportPutResponse extends PutResponse {
}
