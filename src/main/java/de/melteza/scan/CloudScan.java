/*
 * Implements the cloud engine reported as EngineType.GD. startScanAsync does all its work on the
 * caller's thread and ends by handing one ScanResult to the callback. Without a stored cloud ident
 * it first runs register. The registration's three posts must happen in that order: each request
 * is built from the previous reply, and each reply is checked against its request. The ident it
 * obtains is written into registrationParams, which is attached to the result. scanHashes then
 * sends all hashes in one request, and post carries every message over HTTP.
 */
package de.melteza.scan;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.scan.cloud.ChallengeRequest;
import de.melteza.scan.cloud.ChallengeResponse;
import de.melteza.scan.cloud.IdentRequest;
import de.melteza.scan.cloud.IdentResponse;
import de.melteza.scan.cloud.MultiPartEntity;
import de.melteza.scan.cloud.RegistrationParams;
import de.melteza.scan.cloud.RegistrationRequest;
import de.melteza.scan.cloud.RegistrationResponse;
import de.melteza.scan.cloud.ScanRequest;
import de.melteza.scan.cloud.ScanResponse;
import de.melteza.scan.enums.EngineType;
import de.melteza.scan.progress.ProgressReporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;
import org.apache.http.entity.ByteArrayEntity;

/**
 * The cloud engine (GD). Without a cloud ident it first registers (registration, time-lock
 * challenge, ident), then sends the hashes of the listed files and reports those the server calls
 * evil. Each message is POSTed as multipart form data: "guid" and the JSON as file "request.txt".
 */
public class CloudScan implements ScanModule {

    /**
     * System property that points the client at another cloud scan server; by default it is the
     * one on this machine.
     */
    private static final String CLOUD_URL_PROPERTY = "de.melteza.scan.cloud.url";
    /**
     * Used when the system property is unset. The property is read on every post, so changing it
     * affects the next message.
     */
    private static final String DEFAULT_CLOUD_URL = "http://127.0.0.1:8083/scan/txt";
    /**
     * Applies separately to connecting and to each read, so one post can wait longer than 30
     * seconds in total.
     */
    private static final int TIMEOUT_MILLIS = 30000;
    private static final String CHARSET = "UTF-8";

    private final RegistrationParams registrationParams;
    /**
     * Volatile because stopScan runs on another thread while the scan checks the flag. It is set
     * true at the start of each scan.
     */
    private volatile boolean runScan;

    public CloudScan(RegistrationParams registrationParams) {
        this.registrationParams = registrationParams;
    }

    @Override
    public void startScanAsync(ScanModuleCallback resultListener, ScanType scanType, String fileOrDir, ArrayList<MalwareEntry> listOfFiles, ProgressReporter reporter) {
        long startTime = System.currentTimeMillis();
        runScan = true;
        int exception = ScanResult.ExceptionType.NO_EXCEPTIONS;
        ArrayList<MalwareEntry> foundInfections = new ArrayList<MalwareEntry>();

        try {
            // A failed registration is reported as INIT_PROBLEM and skips the hash request. When
            // an ident is already set, registration is skipped entirely.
            if (!registrationParams.isCloudIdentSet() && !register()) {
                exception = ScanResult.ExceptionType.INIT_PROBLEM;
            } else if (runScan) {
                // Progress has only two steps: 50 before the hash request and 100 at the end,
                // whatever the outcome.
                if (reporter != null) {
                    reporter.reportScanProgress(50, "", EngineType.GD);
                }
                ArrayList<MalwareEntry> found = scanHashes(listOfFiles, scanType);
                // null means the reply did not match the request and is reported as EXCEPTION. An
                // IOException from any post becomes CONNECTION_PROBLEM, and any RuntimeException
                // becomes EXCEPTION.
                if (found == null) {
                    exception = ScanResult.ExceptionType.EXCEPTION;
                } else {
                    foundInfections = found;
                }
            }
        } catch (IOException e) {
            Log.error("Cloud scan failed: " + e, FlowName.SCAN, getClass().getName());
            exception = ScanResult.ExceptionType.CONNECTION_PROBLEM;
        } catch (RuntimeException e) {
            Log.error("Cloud scan failed: " + e, FlowName.SCAN, getClass().getName());
            exception = ScanResult.ExceptionType.EXCEPTION;
        }

        // A stop replaces every other outcome with SCAN_CANCELED, even if the hashes were already
        // checked; foundInfections keeps what was collected.
        if (!runScan) {
            exception = ScanResult.ExceptionType.SCAN_CANCELED;
        }
        runScan = false;
        if (reporter != null) {
            reporter.reportScanProgress(100, "", EngineType.GD);
        }

        // The file count is the size of the whole list, including entries skipped for having no
        // hash.
        ScanResult result = new ScanResult(listOfFiles.size(), System.currentTimeMillis() - startTime, EngineType.GD, exception, foundInfections);
        result.setCloudRegistrationParams(registrationParams);
        resultListener.finished(EngineType.GD, result);
    }

    @Override
    public void stopScan() {
        runScan = false;
    }

    /**
     * Registers this device and stores the private part of the certificate the server issues as
     * cloud ident. Returns false when a reply is not the answer to its request.
     */
    private boolean register() throws IOException {
        String tmid = registrationParams.getTmid();

        RegistrationRequest registrationRequest = new RegistrationRequest(tmid);
        RegistrationResponse registrationResponse = RegistrationResponse.fromJson(post(tmid, registrationRequest.toJson()));
        if (registrationResponse == null || !registrationResponse.isValidResponse(registrationRequest)) {
            Log.error("Invalid registration response", FlowName.CLOUDREG, getClass().getName());
            return false;
        }

        // The challenge answer is worked out locally from the registration reply, and the
        // challenge reply then goes into the ident request.
        ChallengeRequest challengeRequest = new ChallengeRequest(tmid, registrationResponse.solveChallenge());
        ChallengeResponse challengeResponse = ChallengeResponse.fromJson(post(tmid, challengeRequest.toJson()));
        if (challengeResponse == null || !challengeResponse.isValidResponse(challengeRequest)) {
            Log.error("Invalid challenge response", FlowName.CLOUDREG, getClass().getName());
            return false;
        }

        IdentRequest identRequest = new IdentRequest(challengeResponse, registrationParams);
        IdentResponse identResponse = IdentResponse.fromJson(post(tmid, identRequest.toJson()));
        // Each nested part is checked for null because only the certificate's private part is
        // kept.
        if (identResponse == null || identResponse.getAnswer() == null || identResponse.getCert() == null || identResponse.getCert().getPriv() == null) {
            Log.error("Invalid ident response", FlowName.CLOUDREG, getClass().getName());
            return false;
        }

        // Stored in registrationParams, which startScanAsync attaches to the result, so a later
        // scan with these params skips registration.
        registrationParams.setCloudIdent(identResponse.getCert().getPriv());
        Log.debug("Registered at the cloud scan", FlowName.CLOUDREG, getClass().getName());
        return true;
    }

    /**
     * Numbers the hashed entries from 1 (the keys of the request) and asks the server about them.
     * Returns the findings, or null when the reply is not the answer to the request.
     */
    private ArrayList<MalwareEntry> scanHashes(ArrayList<MalwareEntry> listOfFiles, ScanType scanType) throws IOException {
        ArrayList<MalwareEntry> requestedEntries = new ArrayList<MalwareEntry>();
        HashMap<String, ScanRequest.HashRequest> hashRequests = new HashMap<String, ScanRequest.HashRequest>();

        for (MalwareEntry entry : listOfFiles) {
            // Null entries and entries with an empty hash are skipped and get no response number.
            // Numbering counts only the kept entries: a list [A, null, B] gives key "1" to A and
            // key "2" to B.
            if (entry != null && !"".equals(entry.getHash())) {
                String responseNumber = String.valueOf(requestedEntries.size() + 1);
                entry.setResponseNumber(responseNumber);
                hashRequests.put(responseNumber, new ScanRequest.HashRequest(entry.getHashType(), entry.getHash()));
                requestedEntries.add(entry);
            }
        }

        // With nothing to ask, no request is sent and an empty list comes back, not null, so the
        // scan counts as a success.
        if (requestedEntries.isEmpty()) {
            return new ArrayList<MalwareEntry>();
        }

        String tmid = registrationParams.getTmid();
        ScanRequest scanRequest = new ScanRequest(tmid, registrationParams.getCloudIdent(), hashRequests);
        // The requested entries, carrying their response numbers, are passed to the parser
        // together with the scan type.
        ScanResponse scanResponse = ScanResponse.fromJson(post(tmid, scanRequest.toJson()), requestedEntries, scanType);
        if (scanResponse == null || !scanResponse.isValidResponse(scanRequest)) {
            Log.error("Invalid cloud scan response", FlowName.SCAN, getClass().getName());
            return null;
        }

        ArrayList<MalwareEntry> foundMalware = scanResponse.getFoundMalware();
        Log.debug("Cloud scan: " + requestedEntries.size() + " hashes sent, " + foundMalware.size() + " found", FlowName.SCAN, getClass().getName());
        return foundMalware;
    }

    /**
     * POSTs one message and returns the body of the server's answer.
     */
    private String post(String guid, String request) throws IOException {
        MultiPartEntity entity = new MultiPartEntity();
        // Both parts are encoded as UTF-8. The request part carries a file name, so it is sent as
        // an uploaded file.
        entity.addEntity("guid", new ByteArrayEntity(guid.getBytes(CHARSET)));
        entity.addEntity("request", new ByteArrayEntity(request.getBytes(CHARSET)), "request.txt");

        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(CLOUD_URL_PROPERTY, DEFAULT_CLOUD_URL)).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The Content-Type comes from the entity, so it carries the multipart boundary the
            // body is written with.
            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());

            OutputStream out = connection.getOutputStream();
            try {
                entity.writeTo(out);
            } finally {
                out.close();
            }

            int responseCode = connection.getResponseCode();
            // Any status other than 200 becomes an IOException, which startScanAsync reports as
            // CONNECTION_PROBLEM.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Cloud scan server answered HTTP " + responseCode);
            }

            InputStream in = connection.getInputStream();
            try {
                return IOUtils.toString(in, CHARSET);
            } finally {
                in.close();
            }
        } finally {
            // The outer finally disconnects on every path, including when the status check throws.
            connection.disconnect();
        }
    }
}
