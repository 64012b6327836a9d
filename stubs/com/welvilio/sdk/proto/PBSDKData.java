/*
 * 代替：protoc 为 PBSDKData.proto 生成的外层类（原 SDK 未随应用带来），描述符由同目录的 PBSDKData.proto 生成。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.FileDescriptor;

public final class PBSDKData {
    static FileDescriptor descriptor;

    static {
        String[] descriptorData = {
      "\012\017PBSDKData.proto\022\014welvilio.sdk\"`\012\014ActivityInfo\022" +
      "\022\012\012activityId\030\001 \001(\005\022\024\012\014activityNam" +
      "e\030\002 \001(\011\022\021\012\011endTimeUs\030\003 \001(\003\022\023" +
      "\012\013startTimeUs\030\004 \001(\003\">\012\016ActivityResult\022," +
      "\012\010activity\030\001 \001(\0132\032.welvilio.sdk.ActivityInfo\"" +
      "\223\003\012\010CrashLog\022\026\012\016activityStream\030\001 \001" +
      "(\011\022&\012\010anrInfos\030\002 \001(\0132\024.welvilio.sdk.ANRL" +
      "og\022\017\012\007appName\030\003 \001(\011\022\017\012\007appinfo\030" +
      "\004 \001(\011\022\023\012\013baseAddress\030\005 \001(\011\022\020" +
      "\012\010causedBy\030\006 \001(\011\022\021\012\011crashGuid\030\007" +
      " \001(\011\022/\012\010devState\030\010 \001(\0132\035.welvilio.sdk" +
      ".DeviceStateInfo\022\021\012\011errordump\030\011 \001(\011\022\022" +
      "\012\012errordump2\030\012 \001(\011\022\021\012\011erroruuid\030\013" +
      " \001(\011\022\025\012\015exceptionName\030\014 \001(\011\022.\012\013" +
      "otherThread\030\015 \003(\0132\031.welvilio.sdk.OtherThread\022\023" +
      "\012\013startTimeUs\030\016 \001(\003\022\020\012\010threadID\030\017" +
      " \001(\003\022\022\012\012threadName\030\020 \001(\011\"\337\001\012" +
      "\017DefinedCrashLog\022\017\012\007appName\030\001 \001(\011\022\023" +
      "\012\013baseAddress\030\002 \001(\011\022\020\012\010causedBy\030\003" +
      " \001(\011\022\021\012\011crashGuid\030\004 \001(\011\022/\012\010d" +
      "evState\030\005 \001(\0132\035.welvilio.sdk.DeviceStateInfo\022\021" +
      "\012\011errordump\030\006 \001(\011\022\021\012\011erroruuid\030\007" +
      " \001(\011\022\025\012\015exceptionName\030\010 \001(\011\022\023\012" +
      "\013startTimeUs\030\011 \001(\003\"H\012\012DefinedLog\022\023\012\013" +
      "definedInfo\030\001 \001(\011\022\020\012\010memberId\030\002 \001(" +
      "\011\022\023\012\013startTimeUs\030\003 \001(\003\"\207\002\012\012" +
      "DeviceInfo\022\022\012\012appVersion\030\001 \001(\011\022\020\012\010" +
      "bandName\030\002 \001(\011\022\023\012\013cpuHardware\030\003 \001(" +
      "\011\022\031\012\021cpuInstructionSet\030\004 \001(\011\022\020\012" +
      "\010cpuModel\030\005 \001(\011\022\023\012\013displaySize\030\006 \001" +
      "(\011\022\020\012\010imeiMeid\030\007 \001(\011\022\016\012\006isRo" +
      "ot\030\010 \001(\010\022\020\012\010language\030\011 \001(\011\022\015" +
      "\012\005model\030\012 \001(\011\022\021\012\011osVersion\030\013 \001" +
      "(\011\022\021\012\011partnerId\030\014 \001(\011\022\023\012\013tot" +
      "alMemory\030\015 \001(\002\"\271\003\012\017DeviceStateInfo\022,\012" +
      "\012accessMode\030\001 \001(\0162\030.welvilio.sdk.AccessMode\022\016" +
      "\012\006appCpu\030\002 \001(\002\022\021\012\011appMemory\030\003 \001" +
      "(\002\022\023\012\013gpsLatitude\030\004 \001(\001\022\024\012\014g" +
      "psLongitude\030\005 \001(\001\022\027\012\017isBluetoothOpen\030\006" +
      " \001(\010\022\021\012\011isGpsOpen\030\007 \001(\010\022\031\012\021" +
      "isOrientationLock\030\010 \001(\010\022\012\012\002kv\030\011 \001(" +
      "\011\022\020\012\010memberId\030\012 \001(\011\022\017\012\007netTy" +
      "pe\030\013 \001(\005\0222\012\013orientation\030\014 \001(\0162\035" +
      ".welvilio.sdk.OrientationType\022\016\012\006signal\030\015 \001(\005" +
      "\022\036\012\026systemAvailableBattery\030\016 \001(\005\022\035\012" +
      "\025systemAvailableMemory\030\017 \001(\002\022\036\012\026systemAv" +
      "ailableStorage\030\020 \001(\002\022\021\012\011systemCpu\030\021 \001" +
      "(\002\"\312\001\012\016InteractResult\022*\012\011lagResult\030\001" +
      " \003(\0132\027.welvilio.sdk.LagResult\0222\012\015memoryCpuInfo\030" +
      "\002 \003(\0132\033.welvilio.sdk.MemoryCpuInfo\022-\012\013methodIn" +
      "fos\030\003 \003(\0132\030.welvilio.sdk.MethodInfo\022)\012\007thre" +
      "ads\030\004 \003(\0132\030.welvilio.sdk.ThreadInfo\"\277\001\012\006" +
      "IosLag\022\017\012\007appName\030\001 \001(\011\022\023\012\013base" +
      "Address\030\002 \001(\011\022\020\012\010causedBy\030\003 \001(\011" +
      "\022\021\012\011crashGuid\030\004 \001(\011\022/\012\010devState\030" +
      "\005 \001(\0132\035.welvilio.sdk.DeviceStateInfo\022\021\012\011err" +
      "ordump\030\006 \001(\011\022\021\012\011erroruuid\030\007 \001(\011" +
      "\022\023\012\013startTimeUs\030\010 \001(\003\"^\012\011LagResult\022" +
      "/\012\010devState\030\001 \001(\0132\035.welvilio.sdk.DeviceStateIn" +
      "fo\022\013\012\003fps\030\002 \001(\005\022\023\012\013startTimeUs\030" +
      "\003 \001(\003\"G\012\015MemoryCpuInfo\022\016\012\006appCpu\030\001" +
      " \001(\002\022\021\012\011appMemory\030\002 \001(\002\022\023\012\013" +
      "startTimeUs\030\003 \001(\003\"\216\001\012\012MethodInfo\022\021\012" +
      "\011endTimeUs\030\001 \001(\003\022\014\012\004name\030\002 \001(\011" +
      "\022\023\012\013requestGuid\030\003 \001(\011\022\022\012\012reques" +
      "tUrl\030\004 \001(\011\022\024\012\014responseGuid\030\005 \001(\011" +
      "\022\023\012\013startTimeUs\030\006 \001(\003\022\013\012\003tid\030" +
      "\007 \001(\003\"\361\004\012\011NetResult\022\022\012\012activityId" +
      "\030\001 \001(\005\022\024\012\014activityName\030\002 \001(\011\022" +
      "\025\012\015connectTimeUs\030\003 \001(\005\022/\012\010devState\030" +
      "\004 \001(\0132\035.welvilio.sdk.DeviceStateInfo\022\023\012\013dns" +
      "ServerIp\030\005 \001(\003\022\021\012\011dnsTimeUs\030\006 \001(\005" +
      "\022\026\012\016downloadTimeUs\030\007 \001(\005\022\021\012\011end" +
      "TimeUs\030\010 \001(\003\022\017\012\007errorId\030\011 \001(\005\022" +
      "\024\012\014isBackground\030\012 \001(\010\022\017\012\007localIp\030" +
      "\013 \001(\003\022\021\012\011localport\030\014 \001(\005\022\020\012" +
      "\010mimetype\030\015 \001(\011\022\027\012\017requestDataSize\030\016" +
      " \001(\005\022\023\012\013requestGuid\030\017 \001(\011\022\025\012" +
      "\015requestHeader\030\020 \001(\011\022\025\012\015requestTimeUs\030" +
      "\021 \001(\005\022\022\012\012requestUrl\030\022 \001(\011\022\030\012" +
      "\020responseDataSize\030\023 \001(\005\022\024\012\014responseGuid\030" +
      "\024 \001(\011\022\026\012\016responseHeader\030\025 \001(\011\022\026" +
      "\012\016responseTimeUs\030\026 \001(\005\022\020\012\010socketId\030" +
      "\027 \001(\005\022\021\012\011ssltimeUs\030\030 \001(\005\022\023\012" +
      "\013startTimeUs\030\031 \001(\003\022\022\012\012subErrorId\030\032" +
      " \001(\005\022\020\012\010targetIp\030\033 \001(\003\022\022\012\012" +
      "targetPort\030\034 \001(\005\"G\012\013OtherThread\022\022\012\012s" +
      "tackTrace\030\001 \001(\011\022\020\012\010threadID\030\002 \001(\003" +
      "\022\022\012\012threadName\030\003 \001(\011\"\247\001\012\007Sessi" +
      "on\022\022\012\012callTimeUs\030\001 \001(\003\0226\012\017deviceSt" +
      "ateInfo\030\002 \001(\0132\035.welvilio.sdk.DeviceStateInfo\022\012" +
      "\012\002kv\030\003 \001(\011\022\015\012\005label\030\004 \001(\011" +
      "\022\021\012\011sessionId\030\005 \001(\011\022\023\012\013sessionN" +
      "ame\030\006 \001(\011\022\015\012\005worth\030\007 \001(\002\"]\012" +
      "\012ThreadInfo\022\021\012\011endTimeUs\030\001 \001(\003\022\014\012" +
      "\004name\030\002 \001(\011\022\023\012\013startTimeUs\030\003 \001(" +
      "\003\022\013\012\003tid\030\004 \001(\003\022\014\012\004type\030\005" +
      " \001(\005\"6\012\014TrafficUsage\022\023\012\013mobileUsage\030\001" +
      " \001(\003\022\021\012\011wifiUsage\030\002 \001(\003\"\314\001\012" +
      "\014WebviewCrash\022\020\012\010causedBy\030\001 \001(\011\022/\012" +
      "\010devState\030\002 \001(\0132\035.welvilio.sdk.DeviceStateInfo\022" +
      "\021\012\011errordump\030\003 \001(\011\022\025\012\015exceptionNam" +
      "e\030\004 \001(\011\022\022\012\012requestUrl\030\005 \001(\011\022" +
      "\023\012\013startTimeUs\030\006 \001(\003\022\021\012\011userAgent\030" +
      "\007 \001(\011\022\023\012\013webviewName\030\010 \001(\011\"t\012\017" +
      "WebviewElements\022\023\012\013elementSize\030\001 \001(\005\022\021" +
      "\012\011endTimeUs\030\002 \001(\003\022\020\012\010memiType\030\003" +
      " \001(\011\022\022\012\012requestUrl\030\004 \001(\011\022\023\012\013" +
      "startTimeUs\030\005 \001(\003\"\324\003\012\015WebviewResult\022\033" +
      "\012\023browserRenderTimeUs\030\001 \001(\005\022\023\012\013cacheT" +
      "imeUs\030\002 \001(\005\022\025\012\015connectTimeUs\030\003 \001(\005" +
      "\0226\012\017deviceStateInfo\030\004 \001(\0132\035.welvilio.sdk.De" +
      "viceStateInfo\022\021\012\011dnsTimeUs\030\005 \001(\005\022\025\012" +
      "\015domLoadTimeUs\030\006 \001(\005\022\021\012\011endTimeUs\030\007" +
      " \001(\003\022\030\012\020firstPaintTimeUs\030\010 \001(\005\022\026" +
      "\012\016redirectTimeUs\030\011 \001(\005\022\025\012\015requestTime" +
      "Us\030\012 \001(\005\022\022\012\012requestUrl\030\013 \001(\011\022" +
      "\030\012\020responseDataSize\030\014 \001(\005\022\026\012\016respo" +
      "nseTimeUs\030\015 \001(\005\022\023\012\013startTimeUs\030\016 \001" +
      "(\003\022\024\012\014unloadTimeUs\030\017 \001(\005\0226\012\017web" +
      "viewElements\030\020 \003(\0132\035.welvilio.sdk.WebviewElements\022" +
      "\023\012\013webviewName\030\021 \001(\011\"u\012\006ANRLog\022\022\012" +
      "\012anrMessage\030\001 \001(\011\022\021\012\011anrThread\030\002 \001" +
      "(\011\022\017\012\007anrType\030\003 \001(\011\022\020\012\010cause" +
      "dBy\030\004 \001(\011\022\017\012\007anrPart\030\005 \001(\011\022\020" +
      "\012\010anrTrace\030\006 \001(\011\"b\012\016ActionActivity\022\022" +
      "\012\012activityId\030\001 \001(\011\022\024\012\014activityName\030" +
      "\002 \001(\011\022\023\012\013startTimeUs\030\003 \001(\003\022\021" +
      "\012\011endTimeUs\030\004 \001(\003\"\322\001\012\024ActionActivity" +
      "Result\0224\012\016actionActivity\030\001 \001(\0132\034.welvilio.s" +
      "dk.ActionActivity\022<\012\026previousActionActivity\030\002 \001(\013" +
      "2\034.welvilio.sdk.ActionActivity\0226\012\017deviceStateInfo\030\003" +
      " \001(\0132\035.welvilio.sdk.DeviceStateInfo\022\016\012\006isQuit\030" +
      "\004 \001(\010\"e\012\014ActionResult\022,\012\012actionType\030\001" +
      " \001(\0162\030.welvilio.sdk.ActionType\022\022\012\012actionName\030" +
      "\002 \001(\011\022\023\012\013startTimeUs\030\003 \001(\003*,\012\012" +
      "AccessMode\022\010\012\004None\020\000\022\010\012\004Wifi\020\001\022" +
      "\012\012\006Mobile\020\002*.\012\017OrientationType\022\014\012\010" +
      "Portrait\020\001\022\015\012\011Landscape\020\002*\"\012\012ActionT" +
      "ype\022\011\012\005Click\020\000\022\011\012\005Touch\020\001"};
        FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new FileDescriptor[0], new FileDescriptor.InternalDescriptorAssigner() {
            public com.google.protobuf.ExtensionRegistry assignDescriptors(FileDescriptor root) {
                descriptor = root;
                return null;
            }
        });
    }

    private PBSDKData() {
    }

    public static FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static FileDescriptor getDescriptor$319dfb37() {
        return descriptor;
    }
}
