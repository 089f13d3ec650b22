package de.melteza.scan;

import de.melteza.crypto.Hashes;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.scan.progress.ProgressReporter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The whitelist checks infections and returns false if it is listed in the whitelist.
 */
public class Whitelist {
    /**
     * Filtered against apk-hash
     */
    private final static Integer FILTERED_BY_APK = 1;
    /**
     * Filtered against classes.dex
     */
    private final static Integer FILTERED_BY_DEX = 2;
    /**
     * filtered against certificate
     */
    private final static Integer FILTERED_BY_SIG = 3;

    /**
     * Files already found in level1 scan as infections
     */
    private static HashMap<String, MalwareEntry> alreadyWhitelisted = new HashMap<>();
    /**
     * The header is two big-endian shorts: format, then version.
     */
    private final static int HEADER_SIZE = 4;
    /**
     * Each entry is a 2-byte hash type followed by a 32-byte SHA-256 digest.
     */
    private final static int ENTRY_SIZE = 2 + 32;
    private final static int WHITELIST_APKHASH_SHA256 = 1;
    private final static int WHITELIST_DEXHASH_SHA256 = 2;
    private final static int WHITELIST_CERTIFICATEHASH_SHA256 = 3;
    // stores all hash formats, indexed by hash type
    // 0: not used
    // 1: APK Filehash
    // 2: dex-file hash
    // 3: certificate hash
    private static LinkedList<String>[] mHashes = new LinkedList[]{null, new LinkedList<>(), new LinkedList<>(), new LinkedList<>()};

    private static int mSignatureFormat;
    private static int mSignatureVersion;
    private final static int SIGNATURE_FORMAT = 1;
    /**
     * Static, so a stop request stays in force for every later filter call until it is set back to
     * true.
     */
    private static volatile boolean keepWhitelisting = true;


    private Whitelist() {
    }

    static void readInWhitelist(InputStream is) throws IOException {

        BufferedInputStream bufandis = new BufferedInputStream(is);
        byte[] buffer = new byte[ENTRY_SIZE];
        int expectedByteNum = HEADER_SIZE;

        if ((bufandis.read(buffer, 0, expectedByteNum)) != expectedByteNum)
            throw new IOException("File not readable");

        ByteBuffer buf = ByteBuffer.wrap(buffer);
        // Bytes are treated as signed, which prohibits curtain values we need
        mSignatureFormat = buf.getShort() & 0x7FFF;
        mSignatureVersion = buf.getShort() & 0x7FFF;
        // The result cache and the hash lists are reset: the list read replaces the one before.
        alreadyWhitelisted = new HashMap<>();
        mHashes = new LinkedList[]{null, new LinkedList<>(), new LinkedList<>(), new LinkedList<>()};
        // Format and version are stored before this check, so the getters report a rejected header
        // too.
        if (mSignatureFormat > SIGNATURE_FORMAT)
            throw new IOException("Signature version not supported");


        int read = bufandis.read(buffer);
        // Stops at the first read that does not fill a whole entry; a trailing partial entry is
        // ignored.
        while (read == ENTRY_SIZE) {
            buf = ByteBuffer.wrap(buffer);
            // Must be 1, 2 or 3: slot 0 is null and higher values run past the array.
            int hashType = buf.getShort() & 0x7FFF;

            // Kept in the same hex form as the hashes computed during checks, so lookups compare
            // strings.
            byte[] fileHash = Arrays.copyOfRange(buffer, 2, ENTRY_SIZE);

            String hash = Hashes.toHex(fileHash);
            mHashes[hashType].add(hash);
            read = bufandis.read(buffer);
        }
    }

    private static boolean isWhitelisted(int whiteListHashType, String hash) {
        // Linear search, so each lookup costs time in proportion to the list length.
        return mHashes[whiteListHashType].contains(hash);
    }


    /**
     * Determines whether the file, which is described in MalwareEntry entry, is whitelisted.
     * The whitelisting has three phases:
     * 1. Check apk hash (whereby the path is the apk, or the apk resolved from the package name)
     * <p>
     * 2. Hash the classes.dex inside the apk (WoD) (whereby filename is the path to the apk)
     * <p>
     * 3. read out the signature in the apk
     * - calculate the hash (of the signature)
     * - check hash in sigset (certificates)
     * - if present -> FILTERED_BY_SIG
     *
     * @param packageOrFileName Filesystem path or package-name
     * @return true if it appears in the whitelist, false otherwise
     */
    private static boolean isWhitelisted(String packageOrFileName, MalwareEntry entry) {

        // Not already whitelisted (if it was listed in the results we can assume
        // it is whitelisted)
        MalwareEntry temp = alreadyWhitelisted.get(packageOrFileName);
        // Both hits and misses are cached, so each name is checked at most once per loaded list.
        if (temp != null) {
            entry.setWhitelisted(temp.getWoDHash(), temp.isFilteredBy());
            return temp.isFiltered();
        }

        String path = entry.getAbsoluteFilePath();

        // a package name instead of an apk path: resolve the apk
        if (path == null || !path.endsWith("apk") && !path.contains("/")) {
            File expectedApkFile = ScanEngine.apkPathFromPackage(path != null ? path : packageOrFileName);

            path = expectedApkFile.getAbsolutePath();
        }
        // 1. check apk hash
        byte[] hashBytes = Hashes.calcSHA256Bytes(path);

        if (hashBytes != null) {
            String apkHash = Hashes.toHex(hashBytes);
            // The WoD hash is overwritten at each step; after a full miss it holds the last hash
            // computed.
            entry.setWoDHash(apkHash);
            if (isWhitelisted(WHITELIST_APKHASH_SHA256, apkHash)) {
                entry.setWhitelisted(apkHash, FILTERED_BY_APK);
                alreadyWhitelisted.put(packageOrFileName, entry);
                return true;
            }
        }

        // 2. check classes.dex
        byte[] classesHash = getDexHashForApk(path);
        if (classesHash != null) {
            String classesHashStr = Hashes.toHex(classesHash);
            entry.setWoDHash(classesHashStr);
            if (isWhitelisted(WHITELIST_DEXHASH_SHA256, classesHashStr)) {
                entry.setWhitelisted(classesHashStr, FILTERED_BY_DEX);
                alreadyWhitelisted.put(packageOrFileName, entry);
                return true;
            }
        }

        // 3. check certificate
        Certificate[] certificates = null;
        // calculate hashes (SHA256)
        certificates = readCertificates(path);

        if (certificates != null) {
            // One listed certificate is enough to whitelist the package.
            for (Certificate cert : certificates) {
                try {
                    byte[] certHashBytes = Hashes.calcSHA256Bytes(cert.getEncoded());
                    String certHash = Hashes.toHex(certHashBytes);
                    entry.setWoDHash(certHash);
                    if (isWhitelisted(WHITELIST_CERTIFICATEHASH_SHA256, certHash)) {
                        entry.setWhitelisted(certHash, FILTERED_BY_SIG);
                        alreadyWhitelisted.put(packageOrFileName, entry);
                        return true;
                    }
                } catch (CertificateEncodingException e) {
                    Log.error(e.getMessage(), FlowName.SCAN, Whitelist.class.getName());

                }
            }
        }
        alreadyWhitelisted.put(packageOrFileName, entry);
        return false;
    }

    private static byte[] getDexHashForApk(String path) {
        InputStream is = null;
        ZipFile file = null;
        byte[] hashBytes = null;
        try {
            // The labelled block lets a missing file skip straight to the finally block with a
            // null result.
            one:
            {
                if (!new File(path).exists())
                    break one;
                // Load APK file
                file = new ZipFile(path);

                ZipEntry entry = file.getEntry("classes.dex");
                if (entry != null) {
                    is = file.getInputStream(entry);
                    hashBytes = Hashes.calcSHA256Bytes(is);
                }

            }
        } catch (IOException e) {
            Log.error(e.getMessage(), FlowName.SCAN, Whitelist.class.getName());
        } finally {
            try {
                if (file != null)
                    file.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                Log.error(e.getMessage(), FlowName.SCAN, Whitelist.class.getName());
            }
        }
        return hashBytes;
    }


    /**
     * Removes the covered items from the infection list.
     * It is easier to remove them afterwards than walking a list of infections and delete them.

     */
    static ArrayList<MalwareSet> filterEndResult(ArrayList<MalwareSet> infections, boolean filterOn, ProgressReporter reporter){
        // With filtering off, the same list instance is returned, not a copy.
        ArrayList<MalwareSet> mNewInfections = infections;
        if (filterOn) {
            mNewInfections = new ArrayList<>();
            // Clearing keepWhitelisting ends the loop; sets not yet visited are left out of the
            // result, not kept.
            for (int i = 0; i < infections.size() && keepWhitelisting; i++) {
                MalwareSet set = infections.get(i);
                // 1. if it is whitelisted, do not add it to the results

                if (reporter != null) {
                    // Example: with 4 sets, i = 2 reports 50; the loop never reports 100.
                    int percentage = Math.round(100F / infections.size() * i);
                    MalwareEntry entry = set.getMainEntry();
                    String name = String.format("%1s (%2s)", entry.getMalwareName().getDetectionName(), entry.getMalwareName().getDetectionNameHash());
                    reporter.reportScanProgress(percentage, name, null);

                }
                boolean addSet = true;
                //check if set is (WT)
                for (MalwareEntry entry2 : set.getAll()) {
                    // if not add it to the results
                    if (!mNewInfections.contains(set) && isWhitelisted(entry2.getPackageOrFileName(), entry2)) {
                        // One whitelisted entry drops the whole set; its hash and filter reason
                        // are copied onto the main entry.
                        addSet = false;
                        // overwrite set (to copy info from WT)
                        MalwareEntry newMainEntry = set.getMainEntry();
                        newMainEntry.setWhitelisted(entry2.getWoDHash(), entry2.isFilteredBy());
                        break;
                    }
                }
                if (addSet) {
                    // Otherwise, insert the full set into the new list of infections
                    mNewInfections.add(set);
                }
            }
        }

        return mNewInfections;
    }


    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je,
                                                  byte[] readBuffer) {
        try {
            // We must read the stream for the JarEntry to retrieve
            // its certificates.
            InputStream is = jarFile.getInputStream(je);
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                // not using
            }
            is.close();
            return je != null ? je.getCertificates() : null;
        } catch (IOException e) {
            Log.error("Exception reading " + je.getName() + " in "
                    + jarFile.getName() + ": " + e, FlowName.SCAN, Whitelist.class.getName());
        }
        return null;
    }

    // we store this buffer in a weak reference so that the
    // underlying memory can be collected when it is not in use.
    private static WeakReference<byte[]> mReadBuffer;
    private static final Object mSync = new Object();

    /**
     * Reads the certificates of a package
     *
     * @param fileName ; path to file
     * @return all certificates of the package
     */
    private static Certificate[] readCertificates(String fileName) {

        Certificate[] certs = null;
        byte[] readBuffer = null;
        WeakReference<byte[]> readBufferRef;
        // The buffer is taken out of the shared slot under the lock so two callers never use it at
        // once. A caller that finds the slot empty or collected allocates its own 8 KB buffer.
        synchronized (mSync) {
            readBufferRef = mReadBuffer;
            if (readBufferRef != null) {
                mReadBuffer = null;
                readBuffer = readBufferRef.get();
            }
            if (readBuffer == null) {
                readBuffer = new byte[8192];
                readBufferRef = new WeakReference<>(readBuffer);
            }
        }

        JarFile jarFile = null;
        try {
            Enumeration<JarEntry> entries;
            jarFile = new JarFile(fileName);
            entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                final JarEntry je = entries.nextElement();
                if (je.isDirectory()) continue;

                // META-INF entries hold the signature files themselves and are not checked for
                // signers.
                if (je.getName().startsWith("META-INF/"))
                    continue;
                final Certificate[] localCerts = loadCertificates(jarFile, je,
                        readBuffer);
                // A single unsigned entry makes the whole package return null, so step 3 finds no
                // match.
                if (localCerts == null) {
                    Log.debug("Package has no certificates at entry "
                                    + je.getName() + "; ignoring!", FlowName.SCAN, Whitelist.class.getName());
                    jarFile.close();
                    return null;
                } else if (certs == null) {
                    certs = localCerts;
                } else {
                    for (int i = 0; i < certs.length; i++) {
                        boolean found = false;
                        for (Certificate localCert : localCerts) {
                            if (certs[i] != null && certs[i].equals(localCert)) {
                                found = true;
                                break;
                            }
                        }
                        // Every entry must carry the same certificate set, in any order. A
                        // different count or a missing member returns null.
                        if (!found || certs.length != localCerts.length) {
                            Log.debug("Package has mismatched certificates at entry "
                                    + je.getName() + "; ignoring!", FlowName.SCAN, Whitelist.class.getName());
                            jarFile.close();
                            return null;
                        }
                    }
                }
            }

            jarFile.close();
            synchronized (mSync) {
                // The buffer is put back only on success; after an early return or an exception it
                // is left to the collector.
                mReadBuffer = readBufferRef;
            }
        } catch (IOException e) {
            Log.error("Exception reading " + fileName + '\n' + e, FlowName.SCAN, Whitelist.class.getName());
            certs = null;
        } catch (OutOfMemoryError oom) {
            Log.error("Exception reading oom" + fileName + '\n' + oom.getMessage(), FlowName.SCAN, Whitelist.class.getName());
            certs = null;
        } catch (RuntimeException e) {
            Log.error("Exception reading " + fileName + '\n' + e, FlowName.SCAN, Whitelist.class.getName());
            certs = null;
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    Log.error(e.getMessage(), FlowName.SCAN, Whitelist.class.getName());
                }
            }
        }

        return certs;
    }

    public static int getSigFormat() {
        return mSignatureFormat;
    }

    public static int getSigVersion() {
        return mSignatureVersion;
    }

    /**
     * Sets if the whitelist should be checked --> can be useful in case if stopping/resuming a scan
     *
     * @param keepWWhiteListing whether whitelisting should continue
     */
    static void setKeepWhitelisting(boolean keepWWhiteListing) {
        Log.debug("Whitelist is set to " + keepWWhiteListing, FlowName.SCAN, Whitelist.class.getName());
        keepWhitelisting = keepWWhiteListing;
    }

}
