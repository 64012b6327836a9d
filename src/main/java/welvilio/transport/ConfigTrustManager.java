package welvilio.transport;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class ConfigTrustManager implements X509TrustManager {
    private HttpsConfigSender owner;

    ConfigTrustManager(HttpsConfigSender owner) {
        this.owner = owner;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        owner.logger.debug("trustAllHostscheckClientTrusted");
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
        owner.logger.debug("trustAllHostscheckServerTrusted");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
