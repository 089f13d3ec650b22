package de.melteza.libjantiphishing;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC4 stream cipher for the URL-check request, through the platform's RC4 cipher.
 */
class RC4 {

    private final Cipher cipher;

    RC4(byte[] key) throws GeneralSecurityException {
        cipher = Cipher.getInstance("RC4");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC4"));
    }

    byte[] encrypt(byte[] data) {
        return cipher.update(data);
    }
}
