/*
 * Trust manager used in HttpsMessageSender's TLS context. Client chains are only logged, while
 * server chains go to the platform's default X509 trust manager, whose rejection becomes an
 * IllegalStateException.
 */
package welvilio.transport;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class MessageTrustManager implements X509TrustManager {
    private HttpsMessageSender owner;

    MessageTrustManager(HttpsMessageSender ownerValue) {
        this.owner = ownerValue;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        // Nothing is checked, so this method never rejects a client chain.
        owner.logger.debug("trustAllHostscheckClientTrusted");
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
        owner.logger.debug("trustAllHostscheckServerTrusted");
        try {
            // A fresh default manager is looked up on every check.
            defaultTrustManager().checkServerTrusted(x509Certificates, s);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the first X509 manager of the default algorithm, initialised with a null KeyStore so
     * that the platform trust store is used.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        // Thrown when no X509 manager exists; checkServerTrusted wraps it in an
        // IllegalStateException.
        throw new KeyStoreException("No X509TrustManager available");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // An empty array advertises no accepted issuers.
        return new X509Certificate[0];
    }
}
