package com.lantavia.scanner;

import android.content.Context;

import com.bd.android.shared.BDLogging;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * The two request files of one scan, in the app's cache directory. Each holds a JSON array of the
 * request items of one cloud round (1: hashes and certificates, 2: manifest and hashes) and is
 * sent as the body of that round's request.
 */
class CacheDir {

    private static final String SCAN_CACHE_DIR = "scancache";
    private static final AtomicInteger sInstanceCounter = new AtomicInteger(0);
    private static File sCacheDir = null;

    private final File[] mRequestFiles = new File[2];
    private final Writer[] mWriters = new Writer[2];

    /**
     * Creates the directory the request files go to.
     */
    static void initScanning(Context context) {
        sCacheDir = new File(context.getCacheDir(), SCAN_CACHE_DIR);
        if (!sCacheDir.exists() && !sCacheDir.mkdirs()) {
            BDLogging.Log_ERROR("ScanSDK - CacheDir - cannot create " + sCacheDir);
        }
    }

    /**
     * Scans run in parallel, so each instance has files of its own.
     */
    CacheDir() {
        int id = sInstanceCounter.incrementAndGet();
        mRequestFiles[0] = new File(sCacheDir, "scan_" + id + "_request1.json");
        mRequestFiles[1] = new File(sCacheDir, "scan_" + id + "_request2.json");
    }

    /**
     * Appends an item to request file 1 or 2, opening the array with the first item.
     */
    boolean writeScanToCache(int file, JSONObject item) {
        int index = file - 1;
        try {
            if (mWriters[index] == null) {
                mWriters[index] = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mRequestFiles[index]), "UTF-8"));
                mWriters[index].write("[");
            } else {
                mWriters[index].write(",");
            }
            mWriters[index].write(item.toString());
            return true;
        } catch (IOException e) {
            BDLogging.Log_ERROR("ScanSDK - CacheDir - writeScanToCache: " + e.toString());
            return false;
        }
    }

    /**
     * Closes the array and the file, so it can be sent.
     */
    boolean closeScanCacheFile(int file) {
        int index = file - 1;
        Writer writer = mWriters[index];
        mWriters[index] = null;
        if (writer == null) {
            return false;
        }
        try {
            writer.write("]");
            writer.close();
            return true;
        } catch (IOException e) {
            BDLogging.Log_ERROR("ScanSDK - CacheDir - closeScanCacheFile: " + e.toString());
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    /**
     * Removes both request files, so the next batch starts with empty ones.
     */
    void deleteScanFiles() {
        for (int index = 0; index < mRequestFiles.length; index++) {
            if (mWriters[index] != null) {
                try {
                    mWriters[index].close();
                } catch (IOException e) {
                    BDLogging.Log_ERROR("ScanSDK - CacheDir - deleteScanFiles: " + e.toString());
                }
                mWriters[index] = null;
            }
            if (mRequestFiles[index].exists() && !mRequestFiles[index].delete()) {
                BDLogging.Log_ERROR("ScanSDK - CacheDir - cannot delete " + mRequestFiles[index]);
            }
        }
    }

    File getFileRequest1() {
        return mRequestFiles[0];
    }

    File getFileRequest2() {
        return mRequestFiles[1];
    }
}
