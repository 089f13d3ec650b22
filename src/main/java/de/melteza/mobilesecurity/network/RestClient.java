/*
 * Sends one HTTPS request per instance and wraps the outcome in an HttpStatusResponse. The
 * constructor opens the connection and applies method-specific settings. Callers may then add a
 * body, Basic credentials or extra headers, and must do so before execute(), because request
 * properties cannot change once the connection is established. execute() writes the body, runs the
 * server validation, copies headers, status and body into the response, and disconnects in every
 * case, so an instance serves a single request. getGson() hands out one lazily built Gson shared
 * by all callers.
 */
package de.melteza.mobilesecurity.network;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.melteza.logging.Log;
import android.util.Base64;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.scan.cloud.DateTimeAdapter;
import de.melteza.util.GDataTrustManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class RestClient {

    /**
     * The leading space is there because the result is appended right after "(Linux;" in the
     * User-Agent; a release of "9" gives " Android 9".
     */
    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        return " Android " + release;
    }

    /**
     * Only POST gets a User-Agent. A method value other than POST, PUT or GET skips the switch, so
     * the connection keeps HttpURLConnection's default method while still receiving the two
     * headers below.
     */
    private void setupHttpUrlConnection(int method) throws ProtocolException {

        switch (method) {
            case POST:
                httpsUrlConnection.setDoOutput(true);
                httpsUrlConnection.setRequestMethod("POST");
                final String userAgent = "Acme MobileSecurity/26.3.1.1284fe53 Flavor/partnerAT (Linux;" + getAndroidVersion() + "; " + android.os.Build.MODEL + ")";
                httpsUrlConnection.setRequestProperty("User-Agent", userAgent );
                break;

            case PUT:
                httpsUrlConnection.setDoOutput(true);
                httpsUrlConnection.setRequestMethod("PUT");
                break;

            case GET:
                httpsUrlConnection.setDoOutput(false);
                httpsUrlConnection.setRequestMethod("GET");
                break;
        }
        // These headers go out for every method, GET included. Because gzip is requested
        // explicitly here, execute() has to check Content-Encoding and decompress the body itself.
        httpsUrlConnection.setRequestProperty("Content-Type", CONTENT_TYPE_JSON);
        httpsUrlConnection.setRequestProperty(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
    }

    /**
     * Stays null if the constructor failed to open or cast the connection. Every other instance
     * method uses it without a null check.
     */
    HttpsURLConnection httpsUrlConnection;

    public static final String ENCODING_GZIP = "gzip";
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int GET = 3;

    static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";

    static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

    /**
     * Built on first use and guarded by sLock, so concurrent callers always receive the same
     * instance.
     */
    private static Gson sGson;
    private static final Object sLock = new Object();

    /**
     * The request body bytes. When this is null, execute() writes no body even for POST or PUT.
     */
    private byte[] mEntity;

    /**
     * Any failure is logged and swallowed rather than thrown. For example, a plain http URL fails
     * the HttpsURLConnection cast and leaves the connection null; a failure inside setup leaves it
     * only partly configured.
     */
    public RestClient(URL url, int method) throws URISyntaxException {
        try {
            httpsUrlConnection = (HttpsURLConnection) url.openConnection();
            setupHttpUrlConnection(method);
        } catch (Exception e) {
            Log.error(e.toString(), getClass().getName());
        }
    }

    /**
     * adds an Entity to the rest request (GET/PUT/POST)
     * @param json to be compressed
     * @param useGzipEncoding if true, the string will be compressed with Gzip
     */
    public void setEntity(String json, boolean useGzipEncoding) {

        // If compression throws, mEntity keeps its previous value (null on the first call), so the
        // body is silently dropped.
        try {
            if (useGzipEncoding) {
               mEntity = MyUtil.gzipCompressString(json);
            } else {
                mEntity =json.getBytes();
            }
        } catch (IOException err) {
            Log.error("Failed to compress Data: \r" + json + "\r" + err.toString(), getClass().getName());
        }
    }

    public void setCredentials(String user, String password) {
        final String header = user + ":" + password;
        // NO_WRAP keeps the Base64 text free of line breaks, which would corrupt the header value;
        // user "a" and password "b" give "a:b", encoded as "YTpi".
        final String encoded = new String(Base64.encode(header.getBytes(), Base64.NO_WRAP));
        httpsUrlConnection.setRequestProperty("Authorization", "Basic " + encoded);
    }

    public void addHeader(String name, String value) {
        httpsUrlConnection.setRequestProperty(name, value);
    }

    public HttpStatusResponse execute() throws IOException {
        final HttpStatusResponse response = new HttpStatusResponse();

        try {
            GDataTrustManager.ServerValidationResult vresult = null;

            // A body is written only when doOutput is set (POST or PUT) and an entity exists. The
            // fixed length is taken from the byte count and must be set before getOutputStream()
            // is called.
            if (httpsUrlConnection.getDoOutput() && mEntity != null) {
                httpsUrlConnection.setFixedLengthStreamingMode(mEntity.length);
                // Validation runs before the output stream is opened, so the body is written only
                // to a server that passed the check.
                vresult = GDataTrustManager.verifyHttpsConnection(httpsUrlConnection);

                if (!vresult.isInvalid()) {
                    final DataOutputStream dos = new DataOutputStream(httpsUrlConnection.getOutputStream());
                    dos.write(mEntity);
                    dos.flush();
                    dos.close();
                }
            }

            // Covers GET and bodiless requests, which skipped the validation in the branch above.
            if (vresult == null) {
                vresult = GDataTrustManager.verifyHttpsConnection(httpsUrlConnection);
            }
            // On failed validation the method falls through to the return at the end. The response
            // then still has status 0, an empty header map and an empty message.
            if (vresult.isInvalid()) {
                Log.error("Failed to init RestClient: " + vresult.getReason(), getClass().getName());
            } else {
                // Multi-valued headers are collapsed into one string per name, the value that
                // getHeaderField returns for that key.
                final Map<String, String> headers = new HashMap<>();
                final Map<String, List<String>> srcHeaders = httpsUrlConnection.getHeaderFields();

                if (srcHeaders != null) {
                    for (String key : srcHeaders.keySet()) {
                        headers.put(key, httpsUrlConnection.getHeaderField(key));
                    }
                }
                response.setHeaders(headers);

                final int statusCode = httpsUrlConnection.getResponseCode();

                // Anything other than 200 is logged, including other 2xx codes that isOk() still
                // accepts.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    Log.info(String.format("Server Answered with %s", httpsUrlConnection.getResponseMessage()), this.getClass().getName());
                }
                response.setStatus(statusCode);

                // For these three codes the status message stays "".
                switch (statusCode) {
                    // do not read body in case of this result codes
                    case HttpURLConnection.HTTP_NOT_MODIFIED:           // etag did not changed
                    case HttpURLConnection.HTTP_NO_CONTENT:             // no content defined
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:         // internal server error
                        break;
                    default:
                        // getInputStream throws for error statuses, so the error stream is read
                        // instead. The server's error body then ends up as the status message.
                        BufferedInputStream is = null;
                        InputStream in;
                        try {
                            in = httpsUrlConnection.getInputStream();
                        } catch (IOException ioe) {
                            in = httpsUrlConnection.getErrorStream();
                        }
                        // Any exception while reading is swallowed and leaves the message as it
                        // was, normally "".
                        try {
                            is = new BufferedInputStream(in);

                            final String encoding = httpsUrlConnection.getContentEncoding();

                            // gzip-encoded body is decompressed, anything else is read as raw bytes
                            if (ENCODING_GZIP.equalsIgnoreCase(encoding))
                                response.setStatusMessage(MyUtil.decompressGzipStream(is));
                            else {
                                // Copies the stream in 4096-byte chunks until read returns -1,
                                // then decodes the bytes with the platform default charset.
                                final ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
                                final DataInputStream dis = new DataInputStream(is);
                                try {
                                    byte[] buffer = new byte[4096];
                                    int read;
                                    while ((read = dis.read(buffer, 0, buffer.length)) != -1)
                                        out.write(buffer, 0, read);
                                    response.setStatusMessage(new String(out.toByteArray()));
                                } finally {
                                    dis.close();
                                }
                            }
                        } catch (Exception ignored) {
                        } finally {
                            // Closing the buffered stream also closes the underlying connection
                            // stream.
                            if (is != null) is.close();
                        }
                        break;
                }
                // Returning here still runs the finally block, so the connection is disconnected
                // before the caller gets the response.
                return response;
            }
        } finally {
            // Runs after success, after a failed validation and after any thrown IOException
            // alike. The connection cannot be reused afterwards.
            if (httpsUrlConnection != null)
                httpsUrlConnection.disconnect();
        }
        return response;
    }

    /**
     * Dates go through DateTimeAdapter and the output is pretty-printed. Since Gson instances are
     * thread-safe, one shared instance is enough.
     */
    public static Gson getGson() {
        synchronized (sLock) {
            if (sGson == null) {
                sGson = new GsonBuilder()
                        .registerTypeAdapter(Date.class, new DateTimeAdapter())
                        .setPrettyPrinting()
                        .create();
            }
            return sGson;
        }
    }

}
