/*
 * 代替：welvilio SDK 的 DnsEventData（原 SDK 未随应用带来）：网络钩子报上来的一次域名解析，
 * 字段同 PBSDKNetBackup.proto 的 PB_DnsEventData；时刻为秒加微秒。JVM 上的钩子（SocketHandler）看不到解析，不产生此事件。
 */
package com.welvilio.net.format;

public final class DnsEventData {
    private String hostname;
    private int[] ip;
    private long startUs;
    private long endUs;
    private int errCode;
    private boolean background;
    private int tid;

    public String getHostname() {
        return hostname;
    }

    public int[] getIp() {
        return ip;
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

    public boolean isBackground() {
        return background;
    }

    public int getTid() {
        return tid;
    }
}
