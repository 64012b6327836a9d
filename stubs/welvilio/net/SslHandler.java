/*
 * 代替：welvilio SDK 的 SslHandler（原件在 so 里钩住 SSL_read/SSL_write，未随应用带来）。
 * JVM 上 TLS 在 JSSE 里完成，明文不经过 socket 钩子，HTTPS 连接只按 socket 上的密文记大小与耗时，这里没有事件可交。
 */
package welvilio.net;

final class SslHandler {
    SslHandler(NetEventRecorder recorder) {
    }
}
