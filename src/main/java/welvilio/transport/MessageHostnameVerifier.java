/*
 * Decides hostnames for upload connections by taking the platform default verifier's answer and
 * logging the peer host, then rejecting any peer host that contains the fixed marker string, even
 * when the default check passed.
 */
package welvilio.transport;

import welvilio.log.Logs;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class MessageHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String s, SSLSession sslSession) {
        boolean peerHostVerify = HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        String peerHost = sslSession.getPeerHost();
        if (peerHost != null) {
            Logs.getLogger().info("peerHost : " + peerHost);
        }
        if (peerHost.contains("317844B0CDB0A832")) {
            peerHostVerify = false;
        }
        return peerHostVerify;
    }
}
