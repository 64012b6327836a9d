/*
 * 代替：welvilio SDK 的 StatusReporter（原 SDK 未随应用带来）：把上传请求交给 DataUploader；发不出去的留在 DataCache，
 * 下次先发。
 */
package welvilio.com.welvilio.agent.android.harvest;

import welvilio.com.welvilio.agent.android.AgentCore;
import welvilio.log.Logs;

import com.welvilio.sdk.proto.PBSDKTransfer$SDKResponse;
import com.welvilio.sdk.proto.PBSDKTransfer$UploadDataRequest$Builder;

import java.util.ArrayList;

public final class StatusReporter {
    private final HarvestConfigManager manager;
    private volatile boolean uploading;

    public StatusReporter(AgentCore agent, HarvestConfigManager manager) {
        this.manager = manager;
    }

    public ArrayList<byte[]> getSavedData() {
        return manager.getDataCache().getSaved();
    }

    public void clearSaved() {
        manager.getDataCache().clear();
    }

    public boolean sendSaved(ArrayList<byte[]> saved, boolean retry) {
        return post(saved, retry) != null;
    }

    public PBSDKTransfer$SDKResponse send(PBSDKTransfer$UploadDataRequest$Builder request) {
        uploading = true;
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        list.add(request.build().toByteArray());
        PBSDKTransfer$SDKResponse response = post(list, false);
        if (response == null) {
            manager.getDataCache().add(list.get(0));
        }
        return response;
    }

    private PBSDKTransfer$SDKResponse post(ArrayList<byte[]> list, boolean retry) {
        try {
            return manager.getRequestSender().send(list, false, retry);
        } catch (Exception e) {
            Logs.getLogger().error("BRSDK-SR", e);
            return null;
        }
    }

    public void finishUpload(boolean keep) {
        uploading = keep;
    }
}
