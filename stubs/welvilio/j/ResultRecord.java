/*
 * 代替：welvilio SDK 的 ResultRecord（混淆包 welvilio.j，原件未随应用带来）：一条连接（或一次域名解析）的记录。
 * 连接上的数据经 NetEventRecorder.handleNetData 拆成请求与应答；每个应答与它的请求合成一条 NetResult，
 * 连同连接的耗时一起交给 NetResultCache 等待上传。
 */
package welvilio.j;

import com.welvilio.sdk.proto.PBSDKData$NetResult;
import com.welvilio.sdk.proto.PBSDKData$NetResult$Builder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import welvilio.k.StreamParser;
import welvilio.net.NetEventRecorder;
import welvilio.net.NetResultCache;

public final class ResultRecord {
    public boolean connected;
    public boolean expectContinue;
    public long sslStartTimeUs;

    private final PBSDKData$NetResult$Builder builder;
    private final int socketId;
    private final int threadId;
    private final boolean bodyCaptured;
    private String hostName;
    private boolean closed;
    private boolean marked;
    private boolean pipelined;
    private int sslSocketId;
    private int phase = -1;
    private PBSDKData$NetResult$Builder pendingRequest;
    private PBSDKData$NetResult$Builder pendingResponse;
    private final StreamParser requestParser = new StreamParser();
    private final StreamParser responseParser = new StreamParser();
    private final ConcurrentLinkedQueue requests = new ConcurrentLinkedQueue();
    private final List sentRecords = new ArrayList();

    /** 域名解析的记录 */
    public ResultRecord(PBSDKData$NetResult$Builder builder, int[] ip, String hostName, int threadId) {
        this.builder = builder;
        this.hostName = hostName;
        this.threadId = threadId;
        this.socketId = 0;
        this.bodyCaptured = false;
    }

    /** 连接的记录，数据由钩子带上 */
    public ResultRecord(PBSDKData$NetResult$Builder builder, int socketId, boolean connected, int threadId) {
        this.builder = builder;
        this.socketId = socketId;
        this.connected = connected;
        this.threadId = threadId;
        this.bodyCaptured = true;
    }

    public int getPrimaryId() {
        return marked ? sslSocketId : threadId;
    }

    public int getSocketId() {
        return socketId;
    }

    public int getLocalPort() {
        return builder.getLocalport();
    }

    public PBSDKData$NetResult$Builder getResultBuilder() {
        return builder;
    }

    public boolean isFinished() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isSsl() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setSslSocketId(int sslSocketId) {
        this.sslSocketId = sslSocketId;
    }

    public boolean isBodyCaptured() {
        return bodyCaptured;
    }

    public boolean isPipelined() {
        return pipelined;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void setPending(PBSDKData$NetResult$Builder request, PBSDKData$NetResult$Builder response) {
        pendingRequest = request;
        pendingResponse = response;
    }

    public ConcurrentLinkedQueue getRequests() {
        return requests;
    }

    public List getSentRecords() {
        return sentRecords;
    }

    /** 一段数据或一次关闭：交给 NetEventRecorder 按类型处理（0 发送，1 接收，2/3 关闭） */
    public synchronized PBSDKData$NetResult finishRecord(int type, PBSDKData$NetResult netResult, byte[] data) {
        NetEventRecorder.handleNetData(this, type, netResult, builder, phase, pendingRequest, pendingResponse,
                requestParser, responseParser, hostName, data);
        return netResult;
    }

    public void addRequest(PBSDKData$NetResult$Builder request) {
        if (requests.size() > sentRecords.size()) {
            pipelined = true;
        }
        requests.add(request);
    }

    /** 应答配上还没有应答的第一个请求，合成一条结果 */
    public void addResponse(PBSDKData$NetResult$Builder response) {
        Object[] waiting = requests.toArray();
        PBSDKData$NetResult$Builder result = waiting.length > sentRecords.size()
                ? ((PBSDKData$NetResult$Builder) waiting[sentRecords.size()]).clone() : PBSDKData$NetResult.newBuilder();
        result.setSocketId(socketId);
        result.setDnsTimeUs(builder.getDnsTimeUs());
        result.setDnsServerIp(builder.getDnsServerIp());
        result.setSsltimeUs(builder.getSsltimeUs());
        if (result.getStartTimeUs() == 0) {
            result.setStartTimeUs(response.getStartTimeUs());
        }
        result.setEndTimeUs(response.getEndTimeUs());
        result.setResponseTimeUs(response.getResponseTimeUs());
        result.setDownloadTimeUs((int) (response.getEndTimeUs() - response.getStartTimeUs()));
        result.setResponseDataSize(response.getResponseDataSize());
        result.setResponseHeader(response.getResponseHeader());
        result.setResponseGuid(response.getResponseGuid());
        result.setErrorId(response.getErrorId());
        result.setSubErrorId(response.getSubErrorId());
        sentRecords.add(result);
        NetResultCache.getInstance().add(result);
    }
}
