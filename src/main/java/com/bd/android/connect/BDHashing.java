/*
 * Computes hex digests of strings and files with MessageDigest, plus a 31-multiplier polynomial
 * string hash. file_md5 and md5 are fixed-algorithm wrappers over file_digest and make_hash. Both
 * of those pad the digest to twice its byte length so that leading zero bytes survive. Failures
 * come back as sentinel values rather than exceptions: DIGEST_ERROR for files and an empty string
 * for text.
 */
package com.bd.android.connect;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class BDHashing {

    @StringDef({MD5, SHA1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ALGORITHM {
    }

    public static final String MD5 = "MD5";
    public static final String SHA1 = "SHA1";
    public static final String DIGEST_ERROR = "digesterror";
    private static final String TAG = "BdCloudWrapper";

    /**
     * Reads the file in 4 KB chunks until read returns no more data, and closes the stream in
     * finally even when reading fails. A missing file, a read error or an unknown algorithm all
     * yield DIGEST_ERROR.
     */
    private static String file_digest(@ALGORITHM String algorithm, String filePath) {
        String hash;
        byte[] buf = new byte[4096];
        int len;
        try {
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            File file = new File(filePath);
            InputStream in = new FileInputStream(file);
            try {
            while ((len = in.read(buf)) > 0) {
                digester.update(buf, 0, len);
            }
            } finally {
                in.close();
            }
            int size = digester.getDigestLength() * 2; //how big should hash be (in case lead zero(s))
            byte[] digest = digester.digest(); //compute the hash;
            // BigInteger(1, ...) reads the bytes as a positive number and would drop leading
            // zeros, so the zero-padded width restores them: MD5 gives 16 bytes, so size is 32 and
            // the format is "%032x".
            hash = String.format("%0" + size + "x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            hash = DIGEST_ERROR;
        }
        return hash;
    }


    public static String file_md5(String filePath) {
        return file_digest(MD5, filePath);
    }

    /**
     * Hashes the UTF-8 bytes of sData and returns lowercase hex, or uppercase when bMakeUpperCase
     * is set; it returns an empty string if the algorithm or charset is unavailable.
     */
    public static String make_hash(@ALGORITHM @NonNull String algorithm, @NonNull String sData, boolean bMakeUpperCase) {

        String hash;
        try {
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            digester.update(sData.getBytes("UTF-8"));

            int iSize = digester.getDigestLength() * 2; //how big should hash be (in case lead zero(s))

            byte[] digest = digester.digest(); //compute the hash;
            hash = String.format("%0" + iSize + "x", new BigInteger(1, digest));
            if (bMakeUpperCase) {
                hash = hash.toUpperCase(Locale.ENGLISH);
            }

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            hash = "";
        }

        return hash;
    }

    public static String md5(String s) {
        return make_hash(MD5, s, false);
    }

    public static int hash_String(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // The int arithmetic wraps silently on overflow; for "ab" the loop gives 97 * 31 + 98
            // = 3105, and an empty string gives 0.
            h = 31 * h + s.charAt(i);
        }
        return h;
    }
}
