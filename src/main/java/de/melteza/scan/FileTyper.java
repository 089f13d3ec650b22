/*
 * Decides which paths a directory walk keeps: getFilter returns a filter that accepts directories
 * that are neither symbolic nor on the configured ignore list, plus files that match one of the
 * chosen FileTypes. A file matches by its lowercased name suffix, and for the apk type also by
 * content: a zip signature check, then a look for classes.dex or AndroidManifest.xml, first with
 * java.util.zip and then with zip4j. Separate static helpers test zip signatures, check
 * ignore-list membership and look for repeated relevant entry names inside an apk.
 */
package de.melteza.scan;

import de.melteza.configuration.ScanConfiguration;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.scan.enums.FileType;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.io.filefilter.IOFileFilter;

public class FileTyper {
    public static final String MANIFEST = "AndroidManifest.xml";
    public static final String DEX = "classes.dex";
    /**
     * The first four bytes of a file, read big-endian by checkZipFile, are compared with these
     * three zip signatures.
     */
    private static final int ZIP_FILEHEADER_MAGIC = 0x504b0304;
    private static final int ZIP_CDE_MAGIC = 0x504b0506;
    private static final int ZIP_DD_MAGIC = 0x504b0708;
    /**
     * A non-directory path containing this text is treated like a symbolic path and skipped by
     * isSymbolicLink.
     */
    private static final CharSequence LEGACY_FOLDER = "/legacy";
    /**
     * IOException messages from java.util.zip that contain one of these substrings make
     * checkZipEntriesNormalWay report "not an apk".
     */
    private static final ArrayList<String> ACCEPTED_EXCEPTIONS = new ArrayList<>(Arrays.asList("error in opening zip file", "Not a zip archive", "zip file is empty"));
    public static final String APK = ".apk";
    public static final String SO = ".so";
    public static final String XML = ".xml";

    /**
     * The types a file may match; the filter reads this list on every accept call.
     */
    private List<FileType> fileTypesToFilter;

    /**
     * Filters on every FileType constant.
     */
    FileTyper() {
        fileTypesToFilter = new ArrayList<FileType>();
        Collections.addAll(fileTypesToFilter, FileType.values());
    }

    /**
     * The list is stored as given, so later changes to it change what the filter accepts.
     */
    FileTyper(List<FileType> fileTypesToFilter) {
        this.fileTypesToFilter = fileTypesToFilter;
    }

    FileFilter getFilter() {

        return new IOFileFilter() {


            @Override
            public boolean accept(File pathname) {
                // && binds tighter than ||, so this reads (directory and not ignored) or file-type
                // match; the ignore list is only consulted for directories.
                return !isSymbolicLink(pathname) && (pathname.isDirectory() && !ignore(pathname) || matchingFileFileType(pathname, fileTypesToFilter));
            }

            @Override
            public boolean accept(File dir, String name) {
                return accept(dir);
            }
        };
    }

    /**
     * Returns true, meaning skip, unless the canonical and absolute paths are equal and the path
     * is a directory or lacks "/legacy". For example a file at /x/legacy/a.apk is skipped and
     * logged even when it is no link. An IOException while resolving the canonical path counts as
     * not symbolic.
     */
    private boolean isSymbolicLink(File file) {
        boolean result = true;

        try {
            if ((file.isDirectory() || !file.getAbsolutePath().contains(LEGACY_FOLDER))
                && file.getCanonicalPath().equals(file.getAbsolutePath())) {
                result = false;
            }
            else {
                Log.debug("Skipped symbolic path " + file.getAbsolutePath() + " - " + file.getCanonicalPath(), FlowName.SCAN, getClass().getName());
            }
        } catch (IOException e) {
            result = false;
        }

        return result;
    }

    /**
     * Stops at the first type that matches; an empty list matches nothing.
     */
    private boolean matchingFileFileType(File pathname, List<FileType> fileTypes) {
        boolean matched = false;

        for (FileType fileType : fileTypes) {
            if (isMatch(pathname, fileType)) {
                matched = true;

                break;
            }
        }

        return matched;
    }

    private boolean isMatch(File pathname, FileType fileType) {
        boolean matches = false;

        // A suffix match is enough for any type; only the apk type gets the content checks below.
        if (pathname.getName().toLowerCase().endsWith(fileType.toString())) {
            matches = true;
        }
        else if (fileType.equals(FileType.apk)) {
            // Any exception from the content checks leaves matches false, so an unreadable or
            // broken file is simply not an apk.
            try {
                matches = checkZipFile(pathname);

                if (matches) {
                    matches = checkApk(pathname);
                }

            }
            catch (Exception ignored){
                // Catch malformed zip-files.
            }
        }

        return matches;
    }

    /**
     * Checks the file for the right zip header.
     *
     * @param file the file to check whether its a zip archive
     * @return true if it is
     */
    public static boolean checkZipFile(File file) throws IOException {
        boolean isZipFile = false;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Packs the bytes big-endian. A file shorter than four bytes yields -1 from read,
            // which turns the whole value into -1 and matches no signature.
            int testInt = in.read() << 24 | in.read() << 16 | in.read() << 8 | in.read();
            in.close();
            isZipFile = testInt == ZIP_FILEHEADER_MAGIC
                      ||testInt == ZIP_CDE_MAGIC
                      ||testInt == ZIP_DD_MAGIC;
        } catch (IOException t) {
            Log.debug(t.toString(), FlowName.SCAN, FileTyper.class.getName());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException t) {
                    Log.debug(t.toString(), FlowName.SCAN, FileTyper.class.getName());
                }
            }
        }

        return isZipFile;
    }

    /**
     * Substring test against ACCEPTED_EXCEPTIONS; false when none occurs.
     */
    private boolean isExpectedZipError(String errorMsg) {
        boolean isExpectedZipError= false;

        for (String acceptedError : ACCEPTED_EXCEPTIONS) {
            if (errorMsg.contains(acceptedError)) {
                isExpectedZipError = true;

                break;
            }
        }

        return isExpectedZipError;
    }

    private boolean checkApk(File pathname) {
        boolean result = false;

        if (pathname != null && pathname.exists() && !pathname.isDirectory()) {
            Log.debug("Checking whether  " + pathname + " is apk file.", FlowName.SCAN, getClass().getName());

            // zip4j is only tried when the java.util.zip check returns false.
            if (checkZipEntriesNormalWay(pathname) || checkZipEntriesZip4JWay(pathname)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * True as soon as classes.dex or AndroidManifest.xml has a header; a ZipException is logged as
     * a warning and gives false.
     */
    private boolean checkZipEntriesZip4JWay(File pathname) {
        boolean result = true;

        try {
            ZipFile zipFile = new ZipFile(pathname);

            if (zipFile.getFileHeader(DEX) != null) {
                return result;
            }

            if (zipFile.getFileHeader(MANIFEST) != null) {
                return result;
            }
        } catch (ZipException e) {
            Log.warn(e.toString(), FlowName.SCAN, getClass().getName());
        }

        return false;
    }

    /**
     * True if classes.dex or AndroidManifest.xml is present, otherwise false.
     */
    private boolean checkZipEntriesNormalWay(File pathname) {
        java.util.zip.ZipFile zipFile = null;
        boolean result = true;

        try {
            zipFile = new java.util.zip.ZipFile(pathname, java.util.zip.ZipFile.OPEN_READ);

            ZipEntry dex = zipFile.getEntry(DEX);

            if (dex != null) {
                return result;
            }

            ZipEntry xml = zipFile.getEntry(MANIFEST);

            if (xml != null) {
                return result;
            }

            result = false;
        } catch (IOException e) {
            // An IOException whose message matches none of ACCEPTED_EXCEPTIONS leaves result true;
            // a listed message or a null message gives false.
            if (e.getMessage() != null) {
                result = !isExpectedZipError(e.getMessage());
            }
            else {
                result = false;
            }
        } catch (Exception e) {
            Log.error(e.toString(), FlowName.SCAN, getClass().getName());
            result = false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Log.error(e.toString(), FlowName.SCAN, getClass().getName());
                }
            }
        }

        return result;
    }

    /**
     * Plain substring containment on the absolute path, so "/tmp" also matches "/tmp2/x"; an empty
     * ignore list ignores nothing.
     */
    public static boolean ignore(File pathname) {
        boolean result = false;

        for (String path : getDirectoriesToIgnore()) {
            if (pathname.getAbsolutePath().contains(path)) {
                result = true;
                break;
            }
        }

        return result;
    }

    private static ArrayList<String> getDirectoriesToIgnore() {
        return ScanConfiguration.getInstance().getIgnoreList();
    }

    /**
     * Checks the apk for duplicate relevant entry names.
     * @param path path of the apk
     * @return true if duplicate file names occur
     */
    static boolean isMasterKeyExploited(String path) {
        // Entry names are read in stream order and only names that pass isRelevantForExploit are
        // tracked.
        boolean exploited = false;
        ZipInputStream zis = null;
        InputStream apkIs = null;
        ArrayList<String> insertedEntries = new ArrayList<>();
        ZipEntry entry;

        try {
            apkIs = new FileInputStream(path);
            zis = new ZipInputStream(apkIs);

            while ((entry = zis.getNextEntry()) != null) {
                if (entry.getName() != null) {
                    if (isRelevantForExploit(entry.getName())) {
                        // Once a name is seen twice the flag stays true for the rest of the
                        // stream, e.g. a.xml, b.png, a.xml returns true.
                        if (exploited || insertedEntries.contains(entry.getName())) {
                            exploited = true;
                        }
                        else {
                            insertedEntries.add(entry.getName());
                        }
                    }
                }
            }

            zis.close();
        } catch (Exception e) {

            // An exception whose text contains "EOF" clears the flag; any other exception keeps
            // whatever was found so far.
            if (e.toString().contains("EOF")) {
                Log.debug("isApk Exception EOF ", FlowName.SCAN, FileTyper.class.getName());
                exploited = false;
            }
        } finally {

            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }

            if (apkIs != null) {
                try {
                    apkIs.close();
                } catch (IOException ignored) {
                }
            }
        }

        return exploited;
    }

    /**
     * The xml and so suffixes need no dot, so any name merely ending in those letters counts as
     * well.
     */
    private static boolean isRelevantForExploit(String fileName) {

        return fileName.endsWith("xml")
                || fileName.endsWith("so")
                || fileName.endsWith(FileType.dex.toString())
                || fileName.endsWith(FileType.apk.toString());
    }
}
