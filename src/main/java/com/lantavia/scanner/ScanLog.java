package com.lantavia.scanner;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bd.android.connect.BDUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.joda.time.DateTimeUtils;

/**
 * This class acts like a file logger, with specific features put in.
 * Since writing to a file is an expensive operation a Consumer-Producer system is used.
 *
 * Files that may eventually be created are "baseLoggingDir/events.%d.txt" where the number increases up to a set limit
 * (using a queue)
 * File number 0 is always the newest one used.
 */
public class ScanLog {

    private static final boolean DEBUG = BDUtils.DEBUG;

    public static final String SCANLOG_FOLDER = "scanlog";

    private static final String TAG = "ScanLog";

    private int fileCount = 10;
    private static final int MAX_FILE_COUNT = 10;
    private File[] files;
    /**
     * 1024*1024 = 1,048,576 bytes per file before rotation.
     */
    private long maxSize = 1024*1024;
    private static final long MAX_FILE_SIZE = 1024*1024;
    /**
     * 256*1024*1024 = 268,435,456 bytes, which still fits in an int.
     */
    private long minFreeSpace = 256*1024*1024;
    private static final long MIN_BYTES_AVAILABLE = 256*1024*1024;
    /**
     * 30*24*60*60*1000 = 2,592,000,000 ms, which is more than Integer.MAX_VALUE, so the L suffix
     * is needed.
     */
    private long maxFileAge = 30L*24*60*60*1000;
    private static final long MAX_FILE_AGE = 30L*24*60*60*1000;



    private BlockingQueue<String> logItems;
    private Thread logWriterThread;
    private File baseLoggingDir;
    private MeasureOutputStream outs;

    private static ScanLog ourInstance;

    /**
     * Initialize logging with default values
     * @param context the context
     */
    private ScanLog(Context context) {
        if (DEBUG) Log.d(TAG, "constructor");

        // initialize the queue
        this.logItems = new LinkedBlockingQueue<>();

        // use class defined constants for the various values
        fileCount = MAX_FILE_COUNT;
        maxSize = MAX_FILE_SIZE;
        minFreeSpace = MIN_BYTES_AVAILABLE;
        maxFileAge = MAX_FILE_AGE;

        // decide where to put the files
        baseLoggingDir = new File(context.getFilesDir().getPath() + File.separator + SCANLOG_FOLDER);

        if (DEBUG) {
            Log.d(TAG, "logs will be created in " + baseLoggingDir.getPath());
        }

        // go on with the init
        if (DEBUG) Log.d(TAG, "start the writer thread");
        tryCreateConsumerThread();
    }

    /**
     * A null context is ignored, so getInstance keeps throwing. Each non-null call builds a new
     * instance that starts its own writer thread.
     */
    public static void init(Context context){
        if (context != null)
            ourInstance = new ScanLog(context.getApplicationContext());
    }

    private static ScanLog getInstance() {
        if (ourInstance == null)
            throw new RuntimeException("This class needs a context. Did you call init() in Application.onCreate()?");
        return ourInstance;
    }


    /**
     * add a log item to the pipeline(to the queue)
     * @param payload string to write to file
     */
    public static void write(String payload) {
        getInstance().writeToQueue(payload);
    }

    private void writeToQueue(String payload) {
        // The queue is unbounded, so offer never blocks the caller. Items pile up in memory if the
        // writer falls behind.
        logItems.offer(payload);
    }

    /**
     * flush the current output stream to disk, if there is one
     */
    private void flush() {
        if (outs == null) return;
        try {
            outs.flush();
        } catch (IOException ignored) {
        }
    }


    /**
     * Create the consumer thread if needed
     */
    private void tryCreateConsumerThread() {

        if (DEBUG) Log.d(TAG, "tryCreateConsumerThread");

        // A new writer is started only when none exists or the previous one has died.
        if (logWriterThread == null || !logWriterThread.isAlive()) {
            if (DEBUG) Log.d(TAG, "actually creating the runnable");

            logWriterThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    writeToFileLoop();
                }
            }, "scanLogWriter");
            logWriterThread.start();
        }
    }

    /**
     * initialize the list of files used for logging
     * @return true if initialization was successful
     */
    private boolean initFilenames() {

        if (baseLoggingDir.exists() && !baseLoggingDir.isDirectory()) {
            if (DEBUG) Log.d(TAG, "logging dir is not a dir");
            return false;
        }

        if (!baseLoggingDir.exists() && !baseLoggingDir.mkdirs()) {
            if (DEBUG) Log.d(TAG, "couldn't create logging directory");
            return false;
        }

        //make the dir readable and executable
        if (baseLoggingDir.setReadable(false,false) && baseLoggingDir.setReadable(true,true) && DEBUG)
            Log.d(TAG,"made logging dir readable");

        if (baseLoggingDir.setExecutable(false, false) && baseLoggingDir.setExecutable(true, true) && DEBUG)
            Log.d(TAG,"made logging dir listable");


        String baseFileName = baseLoggingDir.getPath() + File.separator + "events";

        // A non-positive count leaves files unset.
        if (fileCount <= 0) {
            if (DEBUG) Log.d(TAG, "maximum file count to use for logging needs to be positive");
            return false;
        }

        files = new File[fileCount];
        long now = DateTimeUtils.currentTimeMillis();

        File currentFile;
        for (int i = 0; i < fileCount; i++) {
            files[i] = new File(baseFileName + "." + i + ".txt");
            currentFile = files[i];

            if (currentFile.exists()) {

                //make each file readable too
                if (currentFile.setReadable(false,false) && currentFile.setReadable(true,true) && DEBUG)
                    Log.d(TAG,"made current file readable on init");


                // file exists
                // check if we should delete it
                if (DEBUG) Log.d(TAG, "checking " + currentFile.getPath() + " for logging");
                long modif = now - currentFile.lastModified();
                // check if it was modified a while ago
                if (maxFileAge > 0) {
                    if (modif > maxFileAge) {
                        boolean del = currentFile.delete();
                        if (DEBUG) Log.d(TAG, "deleting " + currentFile.getPath() + ". Last modified " + modif + "ms ago (too old): " + (del ? "success" : "failure"));
                    }
                }
            } else {
                // file does not exist
                if (DEBUG) Log.d(TAG, "new file for logging: " + currentFile.getPath() + " added for possible future use");
            }

        }

        return true;
    }

    /**
     * first close the current output stream
     * then proceed with rotating logs and getting a new output stream ready
     */
    private void findNextOutputFile() {
        if (DEBUG) Log.d(TAG, "finding next output");

        if (outs != null){
            try {
                if (DEBUG) Log.d(TAG,"closing");
                outs.close();
                if (DEBUG) Log.d(TAG,"closed");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Rotation must happen after close so the renamed events.0 is no longer held open. The new
        // stream then opens a fresh events.0.
        rotateFiles();
        initOutputStream();
    }

    /**
     * Takes files[0] and opens it for writing
     */
    private void initOutputStream() {
        if (DEBUG) Log.d(TAG, "initializing output stream to " + files[0].getPath());

        try {

            long length;
            if (files[0].exists()){
                length = files[0].length();
            }
            else{
                length = 0;
            }

            if (DEBUG) Log.d(TAG,"file length is " + length);
            // Append mode keeps earlier content. That is why the measured length is seeded with
            // the existing file size.
            FileOutputStream fileOut = new FileOutputStream(files[0], true);//in append mode

            if (files[0].setReadable(false,false) && files[0].setReadable(true,true) && DEBUG)
                Log.d(TAG,"made current file readable on open");

            BufferedOutputStream buffOut = new BufferedOutputStream(fileOut);
            outs = new MeasureOutputStream(buffOut, length);

        } catch (FileNotFoundException e) {
            if (DEBUG) Log.d(TAG, "can't init output, no file found");
            e.printStackTrace();
        }
    }

    /**
     * @return true if the files were properly rotated
     */
    private boolean rotateFiles() {
        if (DEBUG) Log.d(TAG, "rotating files");
        boolean ret = true;

        long now, age;
        // This walks from the highest index down, so each rename targets a slot that was just
        // emptied. For example, with 10 files: events.9 is deleted, 8 becomes 9, and so on down to
        // 0 becoming 1. After that, events.0 no longer exists.
        for (int i = fileCount - 1; i > 0; i--) {
            if (files[i].exists()) {
                if (DEBUG) Log.d(TAG, "deleting " + files[i].getPath() + " because it just got rotated out of existence");
                ret &= files[i].delete();
            }

            // check the modification time of the previous file
            now = DateTimeUtils.currentTimeMillis();
            // This is the age of the file being shifted. Only files younger than maxFileAge move
            // up; older ones are deleted instead.
            age = now - files[i-1].lastModified();
            if (maxFileAge > 0 && age < maxFileAge) {
                ret &= files[i-1].renameTo(files[i]);
                if (DEBUG) Log.d(TAG, "file renamed to " + files[i].getPath() + ". Last modified " + age + "ms ago");
            } else {
                if (DEBUG) Log.d(TAG, "deleting " + files[i-1].getPath() + ". Last modified " + age + "ms ago (too old)");
                ret &= files[i-1].delete();
            }
        }

        return ret;
    }


    /**
     * the consumer method echoes whatever it takes from the blocking queue to the logging file
     * should not be called directly
     */
    private void writeToFileLoop() {

        String payloadString;

        if (DEBUG) Log.d(TAG, "initializing files and stuff");
        initFilenames();

        // decide whether to append to an existing file or start from scratch
        if (DEBUG) Log.d(TAG, "append to older or init a new file?");
        // A file that is already over the limit at startup is rotated before the first write.
        if (maxSize > 0 && files[0] != null && files[0].exists() && files[0].length() > maxSize) {
            // the first file exists and it is larger than the accepted size

            if (DEBUG) Log.d(TAG, "need a new file since the current one exceeds the maximum file length");
            findNextOutputFile();
        } else {
            if (DEBUG) Log.d(TAG, "no need to rotate logs, first file in list will do");
            initOutputStream();
        }

        if (DEBUG) Log.d(TAG, "logging loop begins");

        // in case of something to write, go as follows:
        while (true) {
            try {
                // get something from the queue
                payloadString = logItems.take();

                if (DEBUG) Log.d(TAG, "consuming: " + payloadString);

                // now we decide what to do with the string we got
                // first, decide if we have to do anything at all:

                // check that we have enough allocated space
                if (minFreeSpace > 0) {
                    long availableSpace = getFreeSpace(baseLoggingDir);
                    if (availableSpace < minFreeSpace) {
                        // don't write anything to disk, there isn't enough space
                        long mbAvail = availableSpace / 1024 / 1024;
                        if (DEBUG) Log.d(TAG, "not enough space available (" + mbAvail + "MB). ignoring the logs");
                        continue;
                    }
                }

                // now know that logging is a go!


                if (outs == null){
                    if (DEBUG) Log.d(TAG, "not writing");
                }
                else {
                    // write to file
                    outs.write(payloadString.getBytes("UTF-8"));
                    outs.write("\n".getBytes());

                    // Each item is flushed at once, so the file stays current at the cost of one
                    // write per item.
                    flush();

                    // now check if we should open the next file
                    if (maxSize > 0 && outs.getLength() > maxSize) {
                        if (DEBUG) Log.d(TAG, "over the top, search for a new one");
                        findNextOutputFile();
                    }
                }
            } catch (InterruptedException | IOException e) {
                if (DEBUG) Log.d(TAG,"interrupted");
                e.printStackTrace();
            }
        }

    }


    /**
     * Try to get the number of free bytes inside the folder
     * @param folder to query
     * @return 0 on error. a large number on success
     */
    private static long getFreeSpace(java.io.File folder) {
        long freeSpace = 0;

        try {
            StatFs stat = new StatFs(folder.getPath());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                freeSpace = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            } else {
                //noinspection deprecation
                freeSpace = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
            }
        } catch (Exception ignored) {
        }

        return freeSpace;
    }


    /**
     * A custom OutputStream wrapper that measures how many bytes were written to it
     */
    static class MeasureOutputStream extends OutputStream {

        long length;
        OutputStream wrapped;

        /**
         * create a new file wrapper
         * @param stream stream to be wrapped around
         * @param currentLength the current length of data inside the stream
         */
        public MeasureOutputStream(OutputStream stream, long currentLength) {
            this.wrapped = stream;
            this.length = currentLength;
        }

        public MeasureOutputStream(OutputStream stream) {
            this(stream, 0L);
        }

        @Override
        public void write(int oneByte) throws IOException {
            wrapped.write(oneByte);
            //increase the length counter
            length += 1;
        }

        @Override
        public void write(@NonNull byte[] buff, int offset, int len) throws IOException {
            wrapped.write(buff, offset, len);
            //increase the length counter
            length += len;
        }

        @Override
        public void close() throws IOException {
            wrapped.close();
        }

        @Override
        public void flush() throws IOException {
            wrapped.flush();
        }

        public long getLength() {
            return length;
        }
    }
}
