package com.welvilio.sdk.proto;

import welvilio.l.N;
import welvilio.l.aM;
import welvilio.l.ai;
import welvilio.l.ay;

public final class PBSDKTransfer {
    static ai configRequestClass;
    static aM configRequestAccessor;
    static ai configResponseClass;
    static aM configResponseAccessor;
    static ai sdkProtoHeaderClass;
    static aM sdkProtoHeaderAccessor;
    static ai sdkRequestClass;
    static aM sdkRequestAccessor;
    static ai sdkResponseClass;
    static aM sdkResponseAccessor;
    static ai uploadDataClass;
    static aM uploadDataAccessor;
    static ai uploadDataRequestClass;
    static aM uploadDataRequestAccessor;
    static ai uploadDataResponseClass;
    static aM uploadDataResponseAccessor;
    static N descriptor;

    static {
        String[] descriptorData = {"",
                "",
                "",
                "",
                "",
                ""};
        TransferDescriptorAssigner assigner = new TransferDescriptorAssigner();
        N.a(descriptorData, new N[]{PBSDKData.getDescriptor$319dfb37()}, assigner);
    }

    private PBSDKTransfer() {
    }

    public static void registerAllExtensions(ay enrollment) {
    }

    public static N getDescriptor$319dfb37() {
        return descriptor;
    }
}
