/*
 * 代替：protoc 为 PBSDKTransfer.proto 的 ConfigResponse 生成的消息类（原 SDK 未随应用带来），只含调用处用到的成员。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public final class PBSDKTransfer$ConfigResponse extends PBSDKMessage {
    PBSDKTransfer$ConfigResponse(DynamicMessage message) {
        super(message);
    }

    static Descriptor type() {
        return type(PBSDKTransfer.getDescriptor$319dfb37(), "ConfigResponse");
    }

    public static PBSDKTransfer$ConfigResponse$Builder newBuilder() {
        return new PBSDKTransfer$ConfigResponse$Builder();
    }

    public String getStatmainid() {
        return (String) get("statmainid");
    }

    public long getMonitorTime() {
        return (Long) get("monitorTime");
    }

    public boolean hasNeedTrace() {
        return message.hasField(field(message.getDescriptorForType(), "needTrace"));
    }

    public boolean getNeedTrace() {
        return (Boolean) get("needTrace");
    }

    public String getDevicekey() {
        return (String) get("devicekey");
    }

    public String getResultAddress() {
        return (String) get("resultAddress");
    }

    public int getCrashKeepTime() {
        return (Integer) get("crashKeepTime");
    }

    public int getNextConInterval() {
        return (Integer) get("nextConInterval");
    }

    public long getDeviceIp() {
        return (Long) get("deviceIp");
    }

    public int getResponseCode() {
        return (Integer) get("responseCode");
    }

    public int getDataSize() {
        return (Integer) get("dataSize");
    }
}
