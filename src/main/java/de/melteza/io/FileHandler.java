/*
 * Helpers for moving data between streams and files. Stream contents are copied into temp files
 * that are deleted when the JVM exits, and classpath resources are opened as streams that can be
 * spooled into such temp files. A folder tree can be flattened into a list of files, and one file
 * can be copied to another path with the byte count as the result. getResourceFileAsTemporary
 * passes the result of getResourceAsStream to streamIntoTempFile. copyPrivateFile hands its
 * streams to the cleanup overloads, which close each non-null stream and log close failures
 * instead of throwing them.
 */
package de.melteza.io;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public class FileHandler {

    public static final String PREFIX = "streamIntoTempFle";
    public static final String APK = ".apk";

    /**
     * Copies given InputStream's data into the temporary file.
     */
    public static File streamIntoTempFile(final InputStream inputStream, final String prefix, final String suffix) throws IOException {
        // createTempFile needs a prefix of at least three characters and throws
        // IllegalArgumentException otherwise; a null suffix makes the JDK use ".tmp".
        final File tempFile = File.createTempFile(prefix, suffix);
        // The file is removed only when the JVM exits normally; until then it stays on disk.
        tempFile.deleteOnExit();
        final FileOutputStream fos = new FileOutputStream(tempFile);
        try {
            // The input stream is read to its end but not closed here, so closing it is left to
            // the caller. The finally block closes the output, so the file handle is released
            // before an IOException propagates.
            IOUtils.copy(inputStream, fos);
        } finally {
            fos.close();
        }
        return tempFile;
    }

    /**
     * Copies given InputStream's data into the temporary file.
     */
    public static File streamIntoTempFile(final InputStream inputStream, final String suffix) throws IOException {
        // The timestamp goes between the random part that createTempFile adds and the caller's
        // suffix, giving names like PREFIX, digits, "_ddMMyyyy_HHmmss", then the suffix.
        final File tempFile = File.createTempFile(PREFIX, getCurrentTimestamp().concat(suffix));
        tempFile.deleteOnExit();
        final FileOutputStream fos = new FileOutputStream(tempFile);
        try {
            IOUtils.copy(inputStream,fos);
        } finally {
            fos.close();
        }

        return tempFile;
    }

    /**
     * Copies given InputStream's data into the temporary file.
     */
    public static File streamIntoTempFile(final InputStream inputStream) throws IOException {
        // The suffix defaults to APK, so the name ends in the timestamp followed by ".apk".
        return streamIntoTempFile(inputStream,APK);
    }

    public static File getResourceFileAsTemporary(String filename) throws IOException{
        final InputStream inputStream = getResourceAsStream(filename);
        // A null name or a missing resource yields null instead of an exception; the empty suffix
        // makes the name end right after the timestamp.
        return inputStream==null?null:streamIntoTempFile(inputStream,"");
    }

    private static String getCurrentTimestamp(){
        // The stamp has one-second resolution in the default time zone, so two calls in the same
        // second give the same text; createTempFile keeps the names unique through its own random
        // part.
        final DateFormat df = new SimpleDateFormat("_ddMMyyyy_HHmmss");
        final Date today = Calendar.getInstance().getTime();
        return df.format(today);
    }



    /**
     * Returns InputStream for the given file name.
     *
     * @param resourceName Name of the recourse to be returned as stream
     */
    public static InputStream getResourceAsStream(final String resourceName) {
        InputStream is;
        if(resourceName == null)
            is = null;
        else {
            // The lookup goes through this class's loader, so names are classpath paths without a
            // leading slash.
            final ClassLoader classLoader = FileHandler.class.getClassLoader();
            is = classLoader.getResourceAsStream(resourceName);
            // A missing resource is only logged at debug level, so callers must check for null.
            if(is == null) Log.debug("Resource " + resourceName + " not found.", FlowName.CORE, FileHandler.class.getName());
        }
        return is;
    }

    /**
     *
     * @param folder
     * @return List of files in the folder as {@link File} {@link ArrayList}
     */
    public static ArrayList<File> listFilesForFolder(final File folder) {
        final ArrayList<File> fileList = new ArrayList<File>();
        // listFiles returns null when the path is not a directory or cannot be read, and that case
        // yields an empty list.
        final File[] files = folder.listFiles();
        if(files != null){
            for (final File fileEntry : files) {
                // Directories are recursed into but not added themselves, so the result holds only
                // non-directory entries from the whole tree, depth-first in the order listFiles
                // gives.
                if (fileEntry.isDirectory())
                    fileList.addAll(listFilesForFolder(fileEntry));
                else
                    fileList.add(fileEntry);
            }
        }

        return fileList;
    }

    /**
     * Copies srFile to dtFile in 1024-byte chunks and returns the number of bytes copied, or -1 if
     * any step threw; errors are logged with their stack trace. The destination is opened, and so
     * created or truncated, before the source is opened, so a missing source still leaves an empty
     * destination file.
     */
    public static int copyPrivateFile(String srFile, String dtFile){
        boolean success = false;
        BufferedOutputStream dest =null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        FileInputStream fis = null;
        int dataSizeRead = 0;
        try{
            File file = new File(dtFile);
            fos = new FileOutputStream(file);
            dest = new BufferedOutputStream(fos);
            fis = new FileInputStream(srFile);
            bis = new BufferedInputStream(fis);
            byte[] data = new byte[1024];

            // read returns -1 at end of stream, and the loop ends on any value that is not
            // positive.
            int no = bis.read(data);
            while (no > 0) {
                dest.write(data, 0, no);
                dataSizeRead += no;
                no = bis.read(data);
            }
            dest.flush();
            success = true;
        }
        catch (Exception exception){
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            exception.printStackTrace(printWriter);
            Log.error(stringWriter.toString(), FlowName.CORE, FileHandler.class.getName());
        }
        // Both pairs are closed on success and on failure, each wrapper before its underlying
        // stream. Close failures are only logged and do not change the return value.
        cleanup(bis,fis);
        cleanup(dest,fos);

        // A failure after partial output still reports -1: for example, 3000 bytes copied and then
        // an exception gives -1, not 3000.
        if(!success)
            dataSizeRead = -1;
        return dataSizeRead;
    }

    /**
     * Each non-null stream is closed in turn, and a failed close does not stop the later streams
     * from being closed.
     */
    public static void cleanup(InputStream... inputStreams){
        for (final InputStream inputStream : inputStreams) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stringWriter);
                    ioException.printStackTrace(printWriter);
                    Log.error(stringWriter.toString(), FlowName.CORE, FileHandler.class.getName());
                }
            }
        }
    }

    /**
     * Same as the InputStream overload but for output streams; closing a BufferedOutputStream
     * flushes it first, so a flush failure shows up here as a logged IOException.
     */
    public static void cleanup(OutputStream... closeables){
        for (final OutputStream closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ioException) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stringWriter);
                    ioException.printStackTrace(printWriter);
                    Log.error(stringWriter.toString(), FlowName.CORE, FileHandler.class.getName());
                }
            }
        }
    }

}
