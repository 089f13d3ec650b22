/*
 * Defines integer result codes: HTTP_OK, with the same value as HttpURLConnection.HTTP_OK, and
 * negative library error codes, which never overlap positive HTTP status codes. Communication
 * failures run from -101 to -109.
 */
package com.bd.android.connect;

public class ConnectResult {

    public static final int HTTP_OK = 200;

    /**
     * BDUtils.gerErrorCodeFromJsonRPCResponse falls back to this value when a JSON-RPC error
     * carries no usable code.
     */
    public static final int E_UNKNOWN_COMMUNICATION_PROBLEM = -101;
    public static final int E_HTTP_UNKNOWN_HOST_EXCEPTION = -102;
    public static final int E_SOCKET_TIMEOUT = -103;
    public static final int E_CONNECTION_TIMEOUT = -104;
    public static final int E_SSL_HANDSHAKE_EXCEPTION = -105;
    public static final int E_INTERNAL_PROGRAMMING_ERROR = -106;
    public static final int E_READING_RESPONSE_BODY = -107;
    public static final int E_MALFORMED_SERVER_RESPONSE = -108;
    public static final int E_NO_HTTP_RESPONSE_EXCEPTION = -109;

    //temporary DEFINES
    public static final int E_TEMP_ERR_0 = -150;
    /**
     * Together with E_TEMP_ERR_0, these run consecutively from -150 to -161, and this class leaves
     * -110 through -149 unassigned.
     */
    public static final int E_TEMP_ERR_1 = -151;
    public static final int E_TEMP_ERR_2 = -152;
    public static final int E_TEMP_ERR_3 = -153;
    public static final int E_TEMP_ERR_4 = -154;
    public static final int E_TEMP_ERR_5 = -155;
    public static final int E_TEMP_ERR_6 = -156;
    public static final int E_TEMP_ERR_7 = -157;
    public static final int E_TEMP_ERR_8 = -158;
    public static final int E_TEMP_ERR_9 = -159;
    public static final int E_TEMP_ERR_10 = -160;
    public static final int E_TEMP_ERR_11 = -161;

}
