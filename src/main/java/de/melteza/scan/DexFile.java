package de.melteza.scan;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * The classes.dex stream of an APK and the zip file it was opened from, if that has to be closed
 * with it (not dalvik.system.DexFile).
 */
class DexFile {

    private final InputStream inputStream;
    private final ZipFile zipFile;

    DexFile(InputStream inputStream, ZipFile zipFile) {
        this.inputStream = inputStream;
        this.zipFile = zipFile;
    }

    InputStream getInputStream() {
        return inputStream;
    }

    void closeAllStreams() {
        try {
            inputStream.close();
        } catch (IOException e) {
            Log.error(e.toString(), FlowName.SCAN, getClass().getName());
        }
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                Log.error(e.toString(), FlowName.SCAN, getClass().getName());
            }
        }
    }
}
