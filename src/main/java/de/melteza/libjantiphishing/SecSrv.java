/*
 * Asks a remote URL-check server whether a URL is malicious or not child-safe, with retries, an
 * in-memory cache and servers picked from IPAddressPool. checkForPhishing calls requestUrlCheck up
 * to three times. Each call either answers from the cache or builds a binary request (a
 * little-endian header, a masked key and the RC4-encrypted URL), POSTs it to a random pool address
 * and reads a result word from the reply. The result is wrapped in ServerResponse, whose flag
 * checks give the boolean answer. The cache is a static list of PhishingRequest entries shared by
 * all callers, aged out after thirty minutes and capped at a thousand entries.
 */
package de.melteza.libjantiphishing;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;

public class SecSrv {

    private static final int INVALID_RESPONSE_CODE = -1;
    private static final int PHISHING_REQUESTS_CACHE_TIME_LIMIT_MINUTES = 30;
    private static final int PHISHING_REQUESTS_CACHE_CLEAN_UP_INTERVAL_MINUTES = 5;

    /**
     * When the list is full, the oldest entry is dropped before a new one is added.
     */
    private static final int PHISHING_REQUESTS_CACHE_LIST_SIZE_LIMIT = 1000;
    private static List<PhishingRequest> recentUrlCheckRequests;
    private static long lastTimeCacheListCleanedUp = 0;

    private final static int TIMES_TRY_REQUEST = 3;

    /**
     * Check for Phishing
     * @param region Nullable, server region
     * @param urlToCheck Url to be checked
     * @param useCache Whether to use the cache
     * @param checkForChildSafety Whether to look for child-safety alone
     * @return  Whether the url is phishing or not
     * @throws ServerNotReachableException
     */
    public static boolean checkForPhishing(String region, String urlToCheck, boolean useCache, boolean checkForChildSafety) throws ServerNotReachableException {
        ServerResponse serverResponseObject = null;
        // Only a null response leads to a retry, 100 ms later; null means no server address was
        // available or the exchange threw. A response built from a code, including 0 for a non-200
        // status, ends the loop at once.
        for (int i = 0; i < TIMES_TRY_REQUEST; i++) {
            serverResponseObject = requestUrlCheck(region,urlToCheck,useCache);
            if(serverResponseObject!=null)
                break;
            Log.debug(i + " try resulted in null server response for checking url: " + urlToCheck, FlowName.PHISHING, SecSrv.class.getName());

            try {
                // An interruption is printed and does not stop the retries.
                Thread.sleep(100);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
        if(serverResponseObject!=null){
            boolean result;
            // In child-safety mode a missing CHILDSAFE flag returns true, so a ServerResponse(0)
            // counts as unsafe; in phishing mode the same 0 counts as not malicious.
            if(checkForChildSafety){
                result = !serverResponseObject.isChildsafe();
            }
            else {
                result = serverResponseObject.isMalicious();
            }

            return result;
        }
        else{
            Log.debug("Server response : null" , FlowName.PHISHING, SecSrv.class.getName());
            throw new ServerNotReachableException("The server could not be reached");
        }


    }

    /**
     * One cache entry: the URL as given, the time it was stored in epoch milliseconds, and the raw
     * result code.
     */
    private static class PhishingRequest {
        private String requestedUrl;
        private long requestedTime;
        private int responseCode;

        PhishingRequest(String requestedUrl, long requestedTime, int responseCode) {
            this.requestedUrl = requestedUrl;
            this.requestedTime = requestedTime;
            this.responseCode = responseCode;
        }

        String getRequestedUrl() {
            return requestedUrl;
        }

        long getRequestedTime() {
            return requestedTime;
        }

        int getResponseCode() {
            return responseCode;
        }
    }

    /**
     * Resetting the timestamp also puts the next periodic sweep five minutes away.
     */
    public static void clearPhishingRequestsCache(){
        if(recentUrlCheckRequests!= null){
            recentUrlCheckRequests.clear();
        }
        lastTimeCacheListCleanedUp = System.currentTimeMillis();
    }

    private static void cleanupCacheIfRequired(){
        if(recentUrlCheckRequests==null || recentUrlCheckRequests.isEmpty())
            return;

        // A sweep runs at most once every five minutes; between sweeps, expired entries are still
        // filtered out at lookup time.
        final long timeDiff = System.currentTimeMillis() - lastTimeCacheListCleanedUp;
        if((timeDiff / 60000) < PHISHING_REQUESTS_CACHE_CLEAN_UP_INTERVAL_MINUTES)
            return;

        // Expired entries are collected first and removed afterwards, because removing from the
        // list while iterating it would throw ConcurrentModificationException.
        final List<PhishingRequest> phishingRequestsToBeDeleted = new ArrayList<>();

        for (PhishingRequest phishingRequest:recentUrlCheckRequests) {
            final long timeDiffForPRequest = System.currentTimeMillis() - phishingRequest.getRequestedTime();

            // Because of whole-minute integer division, an entry expires only after 31 full
            // minutes; for example, 30 minutes and 59 seconds is kept.
            if ((timeDiffForPRequest / 60000) > PHISHING_REQUESTS_CACHE_TIME_LIMIT_MINUTES) {
                phishingRequestsToBeDeleted.add(phishingRequest);
            }
        }

        recentUrlCheckRequests.removeAll(phishingRequestsToBeDeleted);
        lastTimeCacheListCleanedUp = System.currentTimeMillis();
    }

    private static void addRequestToCache(String urlToCheck, int responseCode){
        // URLs shorter than four characters are never cached, which matches the early return in
        // requestUrlCheck.
        if(urlToCheck != null && urlToCheck.length() >= 4){
            if (recentUrlCheckRequests == null)
                recentUrlCheckRequests = new ArrayList<>();
            final PhishingRequest urlCheckRequest = new PhishingRequest(urlToCheck, System.currentTimeMillis(), responseCode);
            // Entries are appended in time order, so index 0 holds the oldest.
            if(recentUrlCheckRequests.size() >= PHISHING_REQUESTS_CACHE_LIST_SIZE_LIMIT)
                recentUrlCheckRequests.remove(0);

            recentUrlCheckRequests.add(urlCheckRequest);
        }
    }

    private static int checkCachedPhishingRequests(final String urlToCheck){
        int responseCode = INVALID_RESPONSE_CODE;
        if (recentUrlCheckRequests == null || recentUrlCheckRequests.isEmpty())
            return responseCode;
        cleanupCacheIfRequired();
        for (PhishingRequest phishingRequest : recentUrlCheckRequests) {
            // Matching ignores case and stops at the first hit, which is the oldest entry for that
            // URL.
            if(phishingRequest.getRequestedUrl().equalsIgnoreCase(urlToCheck)){
                final long timeDiff = System.currentTimeMillis() - phishingRequest.getRequestedTime();
                // The break right after the removal means the iterator is not used again. An
                // expired hit returns INVALID_RESPONSE_CODE, which forces a fresh server query.
                if ((timeDiff / 60000) > PHISHING_REQUESTS_CACHE_TIME_LIMIT_MINUTES){
                    recentUrlCheckRequests.remove(phishingRequest);
                }
                else {
                    responseCode = phishingRequest.getResponseCode();
                }
                break;
            }
        }
        return responseCode;
    }

    private static ServerResponse requestUrlCheck(String region, String phishingTestUrl, final boolean useCache) {

        // Null or very short URLs get a response of 0 without any network traffic, and no flag is
        // set in that value.
        if (phishingTestUrl == null || phishingTestUrl.length() < 4) {
            return new ServerResponse(0);
        }
        if(useCache) {
            int cachedRequestResponseCode = checkCachedPhishingRequests(phishingTestUrl);
            if(cachedRequestResponseCode!=INVALID_RESPONSE_CODE){
                Log.debug("Response " + cachedRequestResponseCode + " for phishing request exists in the cache for the Url: " + phishingTestUrl, SecSrv.class.getName());
                return new ServerResponse(cachedRequestResponseCode);
            }
        }
        long start_time = 0;
        DataOutputStream request = null;
        HttpURLConnection conn = null;
        long end_time = 0;
        final SecureRandom random = new SecureRandom();
        // The key has as many bytes as the fixed string has characters, filled fresh from
        // SecureRandom on each request.
        final byte[] rc4_key = new byte["PLACEHLD".length()];
        random.nextBytes(rc4_key);

        // For example, a 20-character URL gives 44.
        final int length_of_pay_load = phishingTestUrl.length() + 24;

        String phishingServerRandomIP = "";


        try {
            // The key is sent XORed byte by byte with the fixed string's bytes in the platform
            // charset, so XOR with the same bytes gives the key back.
            byte[] rc4_keyInBufBytes = new byte["PLACEHLD".getBytes().length];
            for (int i = 0; i < rc4_keyInBufBytes.length; i++) {
                rc4_keyInBufBytes[i] = (byte) ("PLACEHLD".getBytes()[i] ^ rc4_key[i]);
            }
            // The 24-byte header is six little-endian ints: the four bytes of the magic string
            // read as one int, then 2, the payload length, 2, 256 and 0.
            ByteBuffer pump_on_buf = ByteBuffer.allocate(24);
            pump_on_buf.order(ByteOrder.LITTLE_ENDIAN);
            pump_on_buf.putInt(ByteBuffer.wrap("GDBL".getBytes()).order(ByteOrder.LITTLE_ENDIAN).getInt()); // magik
            pump_on_buf.putInt(2);
            pump_on_buf.putInt(length_of_pay_load); // length_of_pay_load
            pump_on_buf.putInt(2);
            pump_on_buf.putInt(256);
            pump_on_buf.putInt(0);

            final byte[] pump_on = pump_on_buf.array();

            // The request body is the header, then the masked key, then the URL bytes encrypted by
            // RC4 with the unmasked key.
            byte[] requestBytesArray = ArrayUtils.addAll(pump_on, rc4_keyInBufBytes);
            RC4 rc4 = new RC4(rc4_key);
            byte[] cipheredUrlAsChars = rc4.encrypt(phishingTestUrl.getBytes());
            requestBytesArray = ArrayUtils.addAll(requestBytesArray, cipheredUrlAsChars);

            Log.debug("Phishing request for the Url: ", SecSrv.class.getName());

            // The server is picked only after the request is built; an empty pool returns null, so
            // checkForPhishing retries.
            phishingServerRandomIP = IPAddressPool.getRandomIP(region);
            if(phishingServerRandomIP==null || phishingServerRandomIP.isEmpty()) {
                return null;
            }
            // The request uses plain HTTP on port 80 to the raw address, path /query.
            conn = (HttpURLConnection) new URL("http",phishingServerRandomIP,80,"/query").openConnection();
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            // A timeout raises SocketTimeoutException, which is not a SocketException, so it
            // reaches the general catch and the address stays in the pool.
            conn.setConnectTimeout(1500);
            conn.setReadTimeout(1500);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("charset", "utf-8");
            conn.setUseCaches(false);
            start_time = System.currentTimeMillis();
            request = new DataOutputStream(conn.getOutputStream());
            request.write(requestBytesArray);
            request.flush();
            request.close();

            // getResponseCode sends the request and waits for the status line.
            final int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                final InputStream body = conn.getInputStream();

                final byte[] buffer = IOUtils.toByteArray(body);

                // The result is the four bytes at offsets 16 to 19, reversed so that ByteBuffer's
                // default big-endian read gives the little-endian value; for example, bytes 08 00
                // 00 00 give 8, the PHISHING flag. A reply shorter than 16 bytes throws and is
                // caught below, while one of 16 to 19 bytes is padded with zeros.
                byte[] resultBytes = Arrays.copyOfRange(buffer, 16, 20);
                ArrayUtils.reverse(resultBytes);
                int result = ByteBuffer.wrap(resultBytes).getInt();

                end_time = System.currentTimeMillis();
                final long timeTaken = end_time - start_time;

                Log.debug("Total elapsed phishing request/response time in milliseconds: " + timeTaken + " for the Url: " + phishingTestUrl, SecSrv.class.getName());
                Log.debug("Phishing Server responseCode: " + result + " for the Url: " + phishingTestUrl);

                // Error results (1, 2) are not cached.
                if(useCache && result != 1 && result != 2){
                    addRequestToCache(phishingTestUrl, result);
                }
                return new ServerResponse(result);
            } else {
                // A non-200 status returns ServerResponse(0) rather than null, so there is no
                // retry and nothing is cached.
                return new ServerResponse(0);
            }

        } catch (SocketException socketException) {
            // Connection-level failures such as ConnectException drop the chosen address, so later
            // picks avoid it.
            Log.error(socketException.getMessage() + " Following IP will be delete from IP address pool " + phishingServerRandomIP, SecSrv.class.getName());
            // remove this ip from pool
            IPAddressPool.removeIPAddressFromPool(phishingServerRandomIP);
        } catch (Exception exception) {
            Log.error("Exception " + exception.getMessage() + " for phishing request for the Url: " + phishingTestUrl, SecSrv.class.getName());
        } finally {
            if (request != null) {
                try {
                    request.close();
                } catch (Exception exception) {
                    Log.error(exception.getMessage(), SecSrv.class.getName());
                }
            }
            // This runs on every path, including the returns inside the try block.
            if (conn != null) {
                conn.disconnect();
            }

        }
        //Error
        return null;
    }

}
