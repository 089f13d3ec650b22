/*
 * Records which of three signature files, matched by exact file name, exist among the entries
 * FileHandler.listFilesForFolder returns for the working directory, and exposes them through
 * getters.
 */
package de.melteza.scan.offline;

import de.melteza.io.FileHandler;

import java.io.File;

public class OfflineSignatures {

    private File namesSig, fileSig, filehSig;

    public OfflineSignatures(String workingDir){
        File dir = new File(workingDir);

        // A missing directory, or a name never listed, leaves the matching field null; if a name
        // appears twice, the last entry listed wins.
        if (dir.exists()) {

            for (File file : FileHandler.listFilesForFolder(dir)) {

                switch (file.getName()) {
                    case "fileh.sig":
                        filehSig = file;
                        break;
                    case "file.sig":
                        fileSig = file;
                        break;
                    case "names.sig":
                        namesSig = file;
                        break;
                }
            }
        }
    }

    public File getFilehSig() {
        return filehSig;
    }

    public File getFileSig() {
        return fileSig;
    }

    public File getNamesSig() {
        return namesSig;
    }
}
