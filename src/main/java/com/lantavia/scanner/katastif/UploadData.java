package com.lantavia.scanner.katastif;

/**
 * A queued upload candidate: a package name (isFile 0) or the path of an APK file (isFile 1).
 */
public class UploadData {

    private final String pkgname;
    private final int isFile;

    public UploadData(String pkgname, int isFile) {
        this.pkgname = pkgname;
        this.isFile = isFile;
    }

    public String getPkgname() {
        return pkgname;
    }

    public int getIsFile() {
        return isFile;
    }
}
