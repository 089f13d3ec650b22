package de.melteza.mobilesecurity.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Key material for the app's own ciphers, derived from a key id.
 */
public class MyCrypto {

    private static final int DESEDE_KEY_LENGTH = 24;

    /**
     * @return the 24-byte TripleDES (DESede) key for the given key id: the first 24 bytes of the
     * SHA-256 digest of its UTF-8 bytes
     */
    public static byte[] getKey(String keyId) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyId.getBytes(Charset.forName("UTF-8")));
        return Arrays.copyOf(digest, DESEDE_KEY_LENGTH);
    }
}
