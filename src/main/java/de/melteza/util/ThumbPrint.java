package de.melteza.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Certificate pinning by SHA-1 thumbprint for servers the user named himself (such as an
 * on-premises management server, often with a self-signed certificate): the first certificate
 * seen for such a domain is pinned for the life of the process, and a different one is refused.
 */
public final class ThumbPrint {

    /**
     * Verified domain (lower case) to its pinned thumbprint, "" until the first connection.
     */
    private static final Map<String, String> s_pins = new HashMap<String, String>();

    private ThumbPrint() {
    }

    /**
     * Adds a domain whose certificate is accepted by thumbprint; a domain already added keeps its
     * pin.
     *
     * @param domain host name of the server
     */
    public static synchronized void addVerifiedDomains(String domain) {
        String key = domain.toLowerCase(Locale.US);
        if (!s_pins.containsKey(key)) {
            s_pins.put(key, "");
        }
    }

    static synchronized boolean isVerifiedDomain(String host) {
        return s_pins.containsKey(host.toLowerCase(Locale.US));
    }

    /**
     * Pins the certificate on first use, afterwards checks it against the pin.
     *
     * @throws CertificateException if the domain presents another certificate than the pinned one
     */
    static synchronized void verify(String host, X509Certificate certificate) throws CertificateException {
        String key = host.toLowerCase(Locale.US);
        String thumbPrint = of(certificate);
        String pinned = s_pins.get(key);
        if (pinned.length() == 0) {
            s_pins.put(key, thumbPrint);
        } else if (!pinned.equals(thumbPrint)) {
            throw new CertificateException("Certificate of " + host + " does not match the pinned thumbprint " + pinned
                    + ": " + thumbPrint);
        }
    }

    /**
     * @return the SHA-1 thumbprint of the certificate as upper-case hex, e.g. "3A4F..."
     */
    static String of(X509Certificate certificate) throws CertificateException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded());
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
    }
}
