/*
 * 代替：welvilio SDK 的 SocketEventData（原 SDK 未随应用带来）：网络钩子报上来的一次 socket 事件
 * （连接、发送、接收、关闭），字段同 PBSDKNetBackup.proto 的 PB_SocketEventData；时刻为秒加微秒，IP 为网络字节序。
 */
package com.welvilio.net.format;

public final class SocketEventData {
    private final int type;
    private final int s;
    private final int localIP;
    private final int localPort;
    private final int remoteIP;
    private final int remotePort;
    private final long startUs;
    private final long endUs;
    private final int errCode;
    private final byte[] content;
    private final boolean background;
    private final int tid = (int) Thread.currentThread().getId();
    private final int pid = android.os.Process.myPid();

    public SocketEventData(int type, int s, int localIP, int localPort, int remoteIP, int remotePort,
                           long startUs, long endUs, int errCode, byte[] content, boolean background) {
        this.type = type;
        this.s = s;
        this.localIP = localIP;
        this.localPort = localPort;
        this.remoteIP = remoteIP;
        this.remotePort = remotePort;
        this.startUs = startUs;
        this.endUs = endUs;
        this.errCode = errCode;
        this.content = content;
        this.background = background;
    }

    public int getType() {
        return type;
    }

    public int getS() {
        return s;
    }

    public int getLocalIP() {
        return localIP;
    }

    public int getLocalPort() {
        return localPort;
    }

    public int getRemoteIP() {
        return remoteIP;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public long getStart_sec() {
        return startUs / 1000000L;
    }

    public long getStart_usec() {
        return startUs % 1000000L;
    }

    public long getEnd_sec() {
        return endUs / 1000000L;
    }

    public long getEnd_usec() {
        return endUs % 1000000L;
    }

    public int getErrCode() {
        return errCode;
    }

    public byte[] getContent() {
        return content;
    }

    public boolean isBackground() {
        return background;
    }

    public int getTid() {
        return tid;
    }

    public int getPid() {
        return pid;
    }
}
