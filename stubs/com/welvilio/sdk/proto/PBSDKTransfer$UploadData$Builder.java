/*
 * 代替：protoc 为 PBSDKTransfer.proto 的 UploadData 生成的 Builder（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.DynamicMessage;

public final class PBSDKTransfer$UploadData$Builder extends PBSDKBuilder<PBSDKTransfer$UploadData$Builder, PBSDKTransfer$UploadData> {
    PBSDKTransfer$UploadData$Builder() {
        super(PBSDKTransfer$UploadData.type());
    }

    @Override
    PBSDKTransfer$UploadData wrap(DynamicMessage message) {
        return new PBSDKTransfer$UploadData(message);
    }

    public PBSDKTransfer$UploadData$Builder setCrashInfos(PBSDKData$CrashLog$Builder value) {
        return set("crashInfos", value);
    }

    public PBSDKTransfer$UploadData$Builder setStatmainid(String value) {
        return set("statmainid", value);
    }

    public PBSDKTransfer$UploadData$Builder setMonitorTime(long value) {
        return set("monitorTime", value);
    }

    public String getStatmainid() {
        return (String) get("statmainid");
    }

    public long getMonitorTime() {
        return (Long) get("monitorTime");
    }

    public PBSDKTransfer$UploadData$Builder setActivityResults(PBSDKData$ActivityResult$Builder value) {
        return set("activityResults", value);
    }

    public PBSDKTransfer$UploadData$Builder setDevInfo(PBSDKData$DeviceInfo$Builder value) {
        return set("devInfo", value);
    }

    public PBSDKTransfer$UploadData$Builder addNetResults(PBSDKData$NetResult$Builder value) {
        return add("netResults", value);
    }

    public PBSDKTransfer$UploadData$Builder addDefinedLogs(PBSDKData$DefinedLog$Builder value) {
        return add("definedLogs", value);
    }

    public PBSDKTransfer$UploadData$Builder addWebviewCrash(PBSDKData$WebviewCrash$Builder value) {
        return add("webviewCrash", value);
    }

    public PBSDKData$ActivityResult$Builder getActivityResultsBuilder() {
        return child("activityResults", PBSDKData$ActivityResult.newBuilder());
    }

    public PBSDKTransfer$UploadData$Builder addSessions(PBSDKData$Session$Builder value) {
        return add("sessions", value);
    }

    public PBSDKTransfer$UploadData$Builder addActionActivityResult(PBSDKData$ActionActivityResult$Builder value) {
        return add("actionActivityResult", value);
    }

    public PBSDKTransfer$UploadData$Builder addWebviewResult(PBSDKData$WebviewResult$Builder value) {
        return add("webviewResult", value);
    }

    public PBSDKTransfer$UploadData$Builder addDefinedCrashInfos(PBSDKData$DefinedCrashLog$Builder value) {
        return add("definedCrashInfos", value);
    }

    public PBSDKTransfer$UploadData$Builder setInteract(PBSDKData$InteractResult$Builder value) {
        return set("interact", value);
    }
}
