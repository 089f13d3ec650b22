package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.os.Environment;

import de.melteza.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * File helpers for the app's private files.
 */
public class MyFileHandler {

    /**
     * Copies a file from the app's files folder into the named folder on external storage, which is
     * created if needed. Failures are logged.
     */
    public static void copyPrivateFileToExternalStoradeFolder(Context context, String fileName, String folder) {
        File source = new File(context.getFilesDir(), fileName);
        File targetFolder = new File(Environment.getExternalStorageDirectory(), folder);
        targetFolder.mkdirs();
        File target = new File(targetFolder, fileName);

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            IOUtils.copy(in, out);
            Log.debug("Copied " + source + " to " + target, MyFileHandler.class.getName());
        } catch (IOException e) {
            Log.error("Copying " + source + " to " + target + " failed: " + e, MyFileHandler.class.getName());
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }
}
