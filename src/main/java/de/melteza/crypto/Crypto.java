package de.melteza.crypto;

import android.util.Base64;

import de.melteza.logging.Log;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values such as credentials before they are stored (AES/CBC with a random IV in front of
 * the cipher text, then Base64), and reverses it.
 */
public class Crypto {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_SOURCE = "de.melteza.crypto.Crypto.storage";
    private static final int IV_LENGTH = 16;

    private Crypto() {
    }

    /**
     * @return the Base64 text of IV and cipher text, or null if encryption fails
     */
    public static String encryptAndEncode(String plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(UTF8));

            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return Base64.encodeToString(result, Base64.DEFAULT);
        } catch (Exception e) {
            Log.error("Encryption failed: " + e, Crypto.class.getName());
            return null;
        }
    }

    /**
     * @return the plain text, or null if the value cannot be decoded or decrypted
     */
    public static String decodeAndDecrypt(String encoded) {
        try {
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, UTF8);
        } catch (Exception e) {
            Log.error("Decryption failed: " + e, Crypto.class.getName());
            return null;
        }
    }

    private static SecretKeySpec getKey() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SOURCE.getBytes(UTF8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
