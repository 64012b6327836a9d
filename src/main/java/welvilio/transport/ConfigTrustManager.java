/*
 * Trust manager bound to an HttpsConfigSender, whose logger it uses. Server chains are judged by
 * the platform's default X509 trust manager, and any rejection surfaces as an
 * IllegalStateException.
 */
package welvilio.transport;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class ConfigTrustManager implements X509TrustManager {
    private HttpsConfigSender owner;

    ConfigTrustManager(HttpsConfigSender owner) {
        this.owner = owner;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        // Client chains are not checked, so this method never rejects one.
        owner.logger.debug("trustAllHostscheckClientTrusted");
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
        owner.logger.debug("trustAllHostscheckServerTrusted");
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    ((X509TrustManager) tm).checkServerTrusted(x509Certificates, s);
                    // Only the first X509 manager the factory returns decides, and a passing chain
                    // returns at once.
                    return;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Server certificate not trusted", e);
        }
        // Reached only when the factory yields no X509 manager.
        throw new IllegalStateException("No default X509 trust manager available");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // An empty array advertises no accepted issuers.
        return new X509Certificate[0];
    }
}
