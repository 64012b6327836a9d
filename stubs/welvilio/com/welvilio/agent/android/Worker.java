/*
 * 代替：welvilio SDK 的 Worker（原 SDK 未随应用带来）：探针的后台工作线程，处理 uiHandler 上的消息：
 * 3/9 向采集端取配置；5（定时）与 4（转入后台前）上传一批数据，连同上次上传以来 wifi 与移动网络各用的流量
 * （TrafficMonitor）；2（回到前台）先补发没发出去的数据。
 */
package welvilio.com.welvilio.agent.android;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import welvilio.com.welvilio.agent.android.harvest.StatusReporter;
import welvilio.com.welvilio.agent.android.harvest.UploadDataFactory;
import welvilio.traffic.TrafficMonitor;
import welvilio.traffic.TrafficSnapshot;

import com.welvilio.sdk.proto.PBSDKData$TrafficUsage;
import com.welvilio.sdk.proto.PBSDKTransfer$UploadData$Builder;
import com.welvilio.sdk.proto.PBSDKTransfer$UploadDataRequest;
import com.welvilio.sdk.proto.PBSDKTransfer$UploadDataRequest$Builder;

import java.util.ArrayList;

public final class Worker extends HandlerThread {
    private static AgentCore agent;
    private final AgentCore owner;
    private Handler handler;

    Worker(AgentCore owner) {
        super("Welvilio-Worker");
        this.owner = owner;
    }

    public static void setAgent(AgentCore core) {
        agent = core;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    handle(msg.what);
                }
            };
        }
        return handler;
    }

    private void handle(int what) {
        switch (what) {
            case 3:
            case 9:
                AgentCore.harvestManager.sendConfigRequest(false);
                break;
            case 2:
                StatusReporter reporter = AgentCore.harvestManager.getStatusReporter();
                ArrayList<byte[]> saved = reporter.getSavedData();
                if (saved.size() > 0 && reporter.sendSaved(saved, true)) {
                    reporter.clearSaved();
                }
                break;
            case 4:
            case 5:
                upload(what == 4);
                break;
            default:
                break;
        }
    }

    private void upload(boolean isQuit) {
        if (!AgentCore.agentConfig.isStarted()) {
            return;
        }
        PBSDKTransfer$UploadData$Builder data = new UploadDataFactory().buildUploadData(isQuit, true);
        data.setStatmainid(AgentCore.harvestManager.getTraceManager().getStatMainId());
        data.setMonitorTime(AgentCore.harvestManager.getTraceManager().getBaseTime() + data.getMonitorTime());
        PBSDKTransfer$UploadDataRequest$Builder request = PBSDKTransfer$UploadDataRequest.newBuilder();
        request.addDatas(data);
        if (TrafficMonitor.instance == null) {
            TrafficMonitor.instance = new TrafficMonitor();
        }
        TrafficSnapshot traffic = TrafficMonitor.usageCalculator;
        traffic.compute();
        request.setTrafficUsage(PBSDKData$TrafficUsage.newBuilder().setMobileUsage(traffic.remainingBytes).setWifiUsage(traffic.totalBytes));
        AgentCore.harvestManager.getStatusReporter().send(request);
    }

    public boolean isUpdateScheduled() {
        return getHandler().hasMessages(3) || getHandler().hasMessages(9);
    }

    public boolean isUploadScheduled() {
        return getHandler().hasMessages(5) || getHandler().hasMessages(4);
    }
}
