/*
 * Uploads a file as the body of a request built by the Retrofit service IFileUploadService over an
 * OkHttp 3 client, either synchronously or asynchronously. The private constructor, reached
 * through getInstance, sets 30-second timeouts and an interceptor that adds the Nimbus client ID,
 * UUID and User-Agent headers from BdCloudCommSettings to every request. handleNimbusResponse
 * turns HTTP answers into BdCloudCommResponse objects, and handleNetworkExceptions does the same
 * for thrown errors. Synchronous uploads retry on one URL. Asynchronous uploads either retry a
 * single URL or fail over through a list of URLs with one attempt each.
 */
package com.bd.android.connect.cloudcom;

import android.util.Log;

import com.bd.android.connect.BDUtils;
import com.bd.android.connect.ConnectResult;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

class BdUploadFile {

    private static final String TAG = BdUploadFile.class.getSimpleName();
    private static BdUploadFile mInstance = null;
    /**
     * Static counter that gives each synchronous upload an id for its attempt log lines.
     */
    private static int reqIndex = 0;

    private IFileUploadService mService = null;

    private BdUploadFile() {
        final int TIMEOUT_SECS = 30;
        OkHttpClient.Builder mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECS, TimeUnit.SECONDS);

        // Debug builds log request and response headers only, not bodies.
        if (BDUtils.DEBUG) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            mHttpClient.addInterceptor(logging);
        }


        // Add interceptor to allow adding headers necessary to all requests.
        mHttpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();

                // Settings are read on every request, so later changes to the client ID or UUID
                // take effect. The settings singleton must exist before the first request.
                BdCloudCommSettings settings = BdCloudCommSettings.getInstance();
                Request.Builder builder = original.newBuilder();
                builder.addHeader("X-Nimbus-ClientId", settings.getNimbusClientID());
                builder.addHeader("X-Nimbus-UUID", settings.getNimbusUUID());
                String userAgentHeader = CloudCommUtils.buildUserAgentHeader(settings.getContext());
                if (userAgentHeader != null)
                    builder.addHeader("User-Agent", userAgentHeader);

                // Debug builds mark requests with x-benchmark unless the caller already set that
                // header.
                if (BDUtils.DEBUG && original.header("x-benchmark")==null)
                    builder.addHeader("x-benchmark", "true");

                builder.method(original.method(), original.body());
                Request request = builder.build();
                return chain.proceed(request);
            }
        });


        // Retrofit requires a base URL ending in '/'; getBuiltCall gives each call its full URL
        // through uploadFile.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(CloudCommUtils.buildRetrofitBaseURL("http://www.this.is.fake.base.url/"));

        Retrofit retrofit = builder.client(mHttpClient.build()).build();

        // Instantiate the interface.
        mService = retrofit.create(IFileUploadService.class);
    }

    public static BdUploadFile getInstance() {
        if (mInstance == null) {
            mInstance = new BdUploadFile();
        }
        return mInstance;
    }

    BdCloudCommResponse uploadFile(String strURL, File file, String mimeType, boolean useRetries) {
        Call<ResponseBody> call = getBuiltCall(strURL, file, mimeType);
        return executeRequest(call, useRetries);
    }

    /**
     * Nothing is sent when callback is null. urls must be non-empty: the first call targets
     * urls.get(0), and RetrofitCallback moves through the rest.
     */
    void uploadFileAsync(List<String> urls, File file, String mimeType, BdCloudComm.ResponseCallback callback, boolean useRetries) {
        if (callback != null) {
            Call<ResponseBody> call = getBuiltCall(urls.get(0), file, mimeType);
            executeRequestAsync(call, urls, 0, file, mimeType, callback, useRetries);
        }
    }

    /**
     * Wrapping one URL in a list makes RetrofitCallback take its retry-in-place path instead of
     * failover.
     */
    void uploadFileAsync(String strURL, File file, String mimeType, BdCloudComm.ResponseCallback callback, boolean useRetries) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(strURL);
        uploadFileAsync(urls, file, mimeType, callback, useRetries);
    }

    private Call<ResponseBody> getBuiltCall(String strURL, File file, String mimeType) {
        // The whole file becomes the request body with this media type.
        String mType = (mimeType == null ? "application/octet-stream" : mimeType);
        RequestBody requestFile = RequestBody.create(MediaType.parse(mType), file);
        return mService.uploadFile(strURL, requestFile);
    }

    private void executeRequestAsync(Call<ResponseBody> call, List<String> urls, int index, File file, String mimeType, BdCloudComm.ResponseCallback callback, boolean useRetries) {
        call.enqueue(new RetrofitCallback(urls, index, file, mimeType, callback, useRetries));
    }

    private BdCloudCommResponse executeRequest(Call<ResponseBody> originalCall, boolean useRetries) {
        Call<ResponseBody> call = originalCall;
        int queryID = reqIndex;
        reqIndex++;
        int retry_ct = 0;
        // The loop repeats while numOfRetries > retry_ct after the increment, so retries on gives
        // three attempts and retries off gives one. The asynchronous single-URL path allows four.
        int numOfRetries = (useRetries ? 3 : 0);
        BdCloudCommResponse nimbusResponse;
        do {
            BdCloudCommLogger.logToFileInPrivateZone(Log.DEBUG, TAG, "attempt #" + (retry_ct + 1) + " for query(" + queryID + ")");
            try {
                // Any exception goes to handleNetworkExceptions, including a RuntimeException
                // thrown while reading the response.
                retrofit2.Response<ResponseBody> resp = call.execute();
                nimbusResponse = handleNimbusResponse(resp);
                if (resp.isSuccessful())
                    return nimbusResponse;
            } catch (Exception ex) {
                nimbusResponse = handleNetworkExceptions(ex);
            }
            // A Retrofit Call can run only once, so a clone is needed before the next attempt.
            if (nimbusResponse.getErrorResponse() != null) {
                call = call.clone();
            }
            retry_ct++;
        } while (numOfRetries > retry_ct);
        // After the last attempt, the final error response is returned, whether it came from an
        // HTTP status or an exception.
        return nimbusResponse;

    }

    /**
     * A success yields the body and any other status yields the error body, both as strings with
     * the HTTP code. A failure reading either yields E_READING_RESPONSE_BODY with a JSON message.
     */
    private BdCloudCommResponse handleNimbusResponse(retrofit2.Response<ResponseBody> resp) {
        BdCloudCommResponse nimbusResponse = null;
        try {
            if (resp.isSuccessful()) {
                nimbusResponse = new BdCloudCommResponse(resp.code(), resp.body().string());
            } else {
                nimbusResponse = new BdCloudCommResponse(resp.code(), resp.errorBody().string());
            }
        } catch (IOException e) {
            nimbusResponse = new BdCloudCommResponse(ConnectResult.E_READING_RESPONSE_BODY, getErrorBodyString(e));
        }
        return nimbusResponse;
    }

    private BdCloudCommResponse handleNetworkExceptions(Throwable t) {
        BdCloudCommResponse nimbusResponse = null;
        // The order of checks matters. UnknownHostException, SocketTimeoutException,
        // ConnectTimeoutException and SSLHandshakeException are all IOExceptions, so they must be
        // tested before the generic IOException branch. InvalidParameterException is a
        // RuntimeException and is also checked first, though both map to the same code. Errors and
        // other checked exceptions land in the final branch.
        if (t instanceof UnknownHostException) {
            nimbusResponse = new BdCloudCommResponse(ConnectResult.E_HTTP_UNKNOWN_HOST_EXCEPTION, getErrorBodyString(t));
        } else if (t instanceof SocketTimeoutException) {
            nimbusResponse = new BdCloudCommResponse(ConnectResult.E_SOCKET_TIMEOUT, getErrorBodyString(t));
        } else if (t instanceof ConnectTimeoutException) {
            nimbusResponse = new BdCloudCommResponse(ConnectResult.E_CONNECTION_TIMEOUT, getErrorBodyString(t));
        } else if (t instanceof SSLHandshakeException) {
            nimbusResponse = new BdCloudCommResponse(ConnectResult.E_SSL_HANDSHAKE_EXCEPTION, getErrorBodyString(t));
        } else if (t instanceof IOException) {
            nimbusResponse = new BdCloudCommResponse(ConnectResult.E_UNKNOWN_COMMUNICATION_PROBLEM, getErrorBodyString(t));
        } else if (t instanceof InvalidParameterException) {
            nimbusResponse = new BdCloudCommResponse(ConnectResult.E_INTERNAL_PROGRAMMING_ERROR, getErrorBodyString(t));
        } else if (t instanceof RuntimeException) {
            nimbusResponse = new BdCloudCommResponse(ConnectResult.E_INTERNAL_PROGRAMMING_ERROR, getErrorBodyString(t));
        } else {
            nimbusResponse = new BdCloudCommResponse(ConnectResult.E_UNKNOWN_COMMUNICATION_PROBLEM, getErrorBodyString(t));
        }
        return nimbusResponse;
    }

    private String getErrorBodyString(Throwable ex) {


        // Builds {"error":{"message":...}} from the exception's toString. This nested form differs
        // from the flat {"error":...} built by BdCloudCommWrapper.
        JSONObject jerr = new JSONObject();
        JSONObject jmsg = new JSONObject();

        String errorMessage;
        if (ex == null) {
            errorMessage = "UNKNOWN ERROR";
        } else {
            errorMessage = ex.toString();
        }
        try {
            jmsg.put("message", errorMessage);
            jerr.put("error", jmsg);
        } catch (JSONException ignored) {
        }

        return jerr.toString();
    }

    private class RetrofitCallback implements Callback<ResponseBody> {

        /**
         * Counts the retries of this callback instance. In single-URL mode the same instance is
         * enqueued again, so the count carries across attempts.
         */
        int retry_ct = 0;

        private BdCloudComm.ResponseCallback mBMSCallback;
        private boolean mUseRetries;

        private List<String> mUrls;
        private File mFile;
        private String mMimeType;
        /**
         * Position of the URL this callback's call targets; each failover step builds a new
         * callback with index + 1.
         */
        private int mIndex;


        RetrofitCallback(List<String> urls, int index, File file, String mimeType, BdCloudComm.ResponseCallback callback, boolean useRetries) {
            mBMSCallback = callback;
            mUseRetries = useRetries;
            mIndex = index;
            mUrls = urls;
            mFile = file;
            mMimeType = mimeType;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                mBMSCallback.onResponseCallback(handleNimbusResponse(response));
            } else {
                // With a single URL and retries on, retry_ct values 0, 1 and 2 each enqueue a
                // clone, so the fourth failure (retry_ct 3) is reported. With retries off, the
                // first failure is reported.
                if (mUrls.size() == 1) {
                    if (retry_ct < (mUseRetries ? 3 : 0)) {
                        call.clone().enqueue(this);
                    } else {
                        mBMSCallback.onResponseCallback(handleNimbusResponse(response));
                    }
                    retry_ct++;
                } else {
                    // With several URLs, each gets one attempt and no retry in place, whatever
                    // mUseRetries says. A non-success status moves on to the next URL, and only
                    // the last URL's outcome reaches the caller.
                    int index = mIndex;
                    index ++;
                    if (index < mUrls.size()) {
                        BDUtils.logDebugError("DISPATCH", " RetrofitCallback, Dispatch server, trying - " + mUrls.get(index));
                        Call<ResponseBody> tryCall = getBuiltCall(mUrls.get(index), mFile, mMimeType);
                        tryCall.enqueue( new RetrofitCallback(mUrls, index, mFile, mMimeType, mBMSCallback, mUseRetries));
                    } else {
                        mBMSCallback.onResponseCallback(handleNimbusResponse(response));
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Makes the same decision as onResponse, but the reported error comes from
            // handleNetworkExceptions. For example, with three URLs a failure at index 2 ends the
            // chain.
            if (mUrls.size() == 1) {
                if (retry_ct < (mUseRetries ? 3 : 0)) {
                    call.clone().enqueue(this);
                } else {
                    mBMSCallback.onResponseCallback(handleNetworkExceptions(t));
                }
                retry_ct++;
            } else {
                int index = mIndex;
                index ++;
                if (index < mUrls.size()) {
                    BDUtils.logDebugError("DISPATCH", " RetrofitCallback, Dispatch server, trying - " + mUrls.get(index));
                    Call<ResponseBody> tryCall = getBuiltCall(mUrls.get(index), mFile, mMimeType);
                    tryCall.enqueue(new RetrofitCallback(mUrls, index, mFile, mMimeType, mBMSCallback, mUseRetries));
                } else {
                    mBMSCallback.onResponseCallback(handleNetworkExceptions(t));
                }
            }
        }


    }

}
