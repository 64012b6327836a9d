/*
 * 代替：welvilio SDK 的 TcpHandler（原件在 so 里钩住 connect()，未随应用带来）：把 TCP 连接事件交给 NetEventRecorder。
 * 事件由 SocketHandler 的 socket 钩子报来。
 */
package welvilio.net;

import com.welvilio.net.format.SocketEventData;

final class TcpHandler {
    private static volatile NetEventRecorder recorder;

    TcpHandler(NetEventRecorder recorder) {
        TcpHandler.recorder = recorder;
    }

    static void onConnect(SocketEventData data) {
        NetEventRecorder current = recorder;
        if (current != null && NetHookCapturer.isInstalled()) {
            current.onSocketEvent(data);
        }
    }
}
