package com.welvilio.sdk.proto;

import welvilio.l.N;
import welvilio.l.aM;
import welvilio.l.ai;
import welvilio.l.ay;

public final class PBSDKNetBackup {
    static ai netRecordClass;
    static aM netRecordAccessor;
    static ai netResultBackupClass;
    static aM netResultBackupAccessor;
    static ai dnsEventDataClass;
    static aM dnsEventDataAccessor;
    static ai socketEventDataClass;
    static aM socketEventDataAccessor;
    static N descriptor;

    static {
        String[] descriptorData = {"",
                ""};
        NetBackupDescriptorAssigner assigner = new NetBackupDescriptorAssigner();
        N.a(descriptorData, new N[0], assigner);
    }
    
    private PBSDKNetBackup() {
    }

    public static void registerAllExtensions(ay enrollment) {
    }

    public static N getDescriptor$319dfb37() {
        return descriptor;
    }
}
