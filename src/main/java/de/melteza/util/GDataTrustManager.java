package de.melteza.util;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager for the app's HTTPS connections: the platform's trusted CAs, and for the domains
 * added to ThumbPrint a certificate pinned by thumbprint instead.
 */
public class GDataTrustManager implements X509TrustManager {

    /**
     * Outcome of {@link #verifyHttpsConnection(HttpsURLConnection)}.
     */
    public static class ServerValidationResult {
        private final boolean m_invalid;
        private final String m_reason;
        private final Exception m_triggeredException;

        ServerValidationResult(boolean invalid, String reason, Exception triggeredException) {
            m_invalid = invalid;
            m_reason = reason;
            m_triggeredException = triggeredException;
        }

        /**
         * @return true if the connection could not be established or its server was not trusted
         */
        public boolean isInvalid() {
            return m_invalid;
        }

        public String getReason() {
            return m_reason;
        }

        /**
         * @return the exception that made the result invalid, or null
         */
        public Exception getTriggeredException() {
            return m_triggeredException;
        }
    }

    private final X509TrustManager m_platformTrustManager;
    private final String m_host;

    private GDataTrustManager(String host) throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        X509TrustManager platform = null;
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                platform = (X509TrustManager) tm;
                break;
            }
        }
        m_platformTrustManager = platform;
        m_host = host;
    }

    /**
     * Sets this trust manager on the not yet connected connection and connects it, so the server
     * is checked before any request data is written.
     *
     * @param connection connection to verify
     * @return the validation result; invalid with the reason if the handshake or the connection
     *         failed
     */
    public static ServerValidationResult verifyHttpsConnection(HttpsURLConnection connection) {
        final String host = connection.getURL().getHost();
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { new GDataTrustManager(host) }, null);
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            if (ThumbPrint.isVerifiedDomain(host)) {
                // the pinned certificate stands for the host, whatever names it carries
                connection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return host.equalsIgnoreCase(hostname);
                    }
                });
            }
            connection.connect();
            return new ServerValidationResult(false, "", null);
        } catch (GeneralSecurityException e) {
            return new ServerValidationResult(true, "TLS setup failed: " + e.getMessage(), e);
        } catch (IOException e) {
            return new ServerValidationResult(true, "Connection to " + host + " failed: " + e.getMessage(), e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        m_platformTrustManager.checkClientTrusted(chain, authType);
    }

    /**
     * A verified domain is always checked against its pinned thumbprint; any other host needs a
     * chain the platform trusts.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            m_platformTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            if (!ThumbPrint.isVerifiedDomain(m_host)) {
                throw e;
            }
        }
        if (ThumbPrint.isVerifiedDomain(m_host)) {
            ThumbPrint.verify(m_host, chain[0]);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return m_platformTrustManager.getAcceptedIssuers();
    }
}
