package welvilio.transport;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class MessageTrustManager implements X509TrustManager {
    private HttpsMessageSender owner;

    MessageTrustManager(HttpsMessageSender ownerValue) {
        this.owner = ownerValue;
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
