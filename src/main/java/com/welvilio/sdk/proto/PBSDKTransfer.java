/*
 * Holds the runtime descriptors for the transfer messages: the request and response envelopes, the
 * header, and the configuration and upload messages. Its static initializer builds a
 * FileDescriptor from serialized descriptor data and lists PBSDKData's descriptor as its one
 * dependency, so referenced types such as device info, crash logs and network results resolve
 * against that file. Calling PBSDKData's getter initializes PBSDKData first, so that class must be
 * able to initialize without this one. The result goes to an assigner, and the static fields below
 * are not assigned inside this class itself.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistry;

public final class PBSDKTransfer {
    /**
     * Eight Descriptor and FieldAccessorTable pairs, one for each of the eight transfer messages
     * whose OrBuilder interfaces share this prefix. They hold null by default until the assigner
     * callback fills them.
     */
    static Descriptor configRequestClass;
    static FieldAccessorTable configRequestAccessor;
    static Descriptor configResponseClass;
    static FieldAccessorTable configResponseAccessor;
    static Descriptor sdkProtoHeaderClass;
    static FieldAccessorTable sdkProtoHeaderAccessor;
    static Descriptor sdkRequestClass;
    static FieldAccessorTable sdkRequestAccessor;
    static Descriptor sdkResponseClass;
    static FieldAccessorTable sdkResponseAccessor;
    static Descriptor uploadDataClass;
    static FieldAccessorTable uploadDataAccessor;
    static Descriptor uploadDataRequestClass;
    static FieldAccessorTable uploadDataRequestAccessor;
    static Descriptor uploadDataResponseClass;
    static FieldAccessorTable uploadDataResponseAccessor;
    /**
     * The file-level descriptor returned by getDescriptor. Nothing in this class writes it, so its
     * value depends on the assigner callback having run.
     */
    static FileDescriptor descriptor;

    static {
        // Serialized descriptor bytes as one string, split with + only for line length. The
        // escapes are raw bytes and must be kept exactly, because any edit changes what the parser
        // reads. Type references inside it name types from the imported data file, which is why
        // the dependency array below is needed.
        String[] descriptorData = {
      "\012\023PBSDKTransfer.proto\022\014welvilio.sdk\032\017PBSDKData.pr" +
      "oto\"\236\002\012\015ConfigRequest\022\022\012\012sdkVersion\030\001" +
      " \001(\011\022\015\012\005retry\030\002 \001(\010\022\021\012\011ou" +
      "tofdate\030\003 \001(\010\022)\012\007devInfo\030\004 \001(\0132\030" +
      ".welvilio.sdk.DeviceInfo\022/\012\010devState\030\005 \001(\0132\035" +
      ".welvilio.sdk.DeviceStateInfo\022\025\012\015exMonitorTime\030\006 " +
      "\001(\003\022*\012\012crashInfos\030\007 \003(\0132\026.welvilio.sd" +
      "k.CrashLog\0228\012\021definedCrashInfos\030\010 \003(\0132\035.wel" +
      "vilio.sdk.DefinedCrashLog\"\315\003\012\016ConfigResponse\022\024\012" +
      "\014responseCode\030\001 \001(\005\022\020\012\010dataSize\030\002 " +
      "\001(\005\022\025\012\015crashKeepTime\030\003 \001(\005\022\031\012" +
      "\021interactThreshold\030\004 \001(\005\022\027\012\017iosLagThresh" +
      "old\030\005 \001(\005\022\027\012\017nextConInterval\030\006 \001(\005" +
      "\022\025\012\015recoveryCycle\030\007 \001(\005\022\027\012\017erro" +
      "rStreamSize\030\010 \001(\005\022\023\012\013needDataMix\030\011 \001" +
      "(\010\022\021\012\011needTrace\030\012 \001(\010\022\027\012\017nee" +
      "dActionTrace\030\013 \001(\010\022\027\012\017needOtherThread\030\014" +
      " \001(\010\022\025\012\015resultAddress\030\015 \001(\011\022\025\012" +
      "\015actionAddress\030\016 \001(\011\022\023\012\013pingAddress\030\017" +
      " \001(\011\022\021\012\011devicekey\030\020 \001(\011\022\022\012\012" +
      "statmainid\030\021 \001(\011\022\020\012\010deviceIp\030\022 \001(\003" +
      "\022\024\012\014getIpAddress\030\023 \001(\011\022\023\012\013monit" +
      "orTime\030\024 \001(\003\"k\012\016SDKProtoHeader\022\020\012\010de" +
      "viceId\030\001 \001(\011\022\020\012\010deviceIp\030\002 \001(\003\022" +
      "\022\012\012sdkVersion\030\003 \001(\011\022\022\012\012appVersion\030" +
      "\004 \001(\011\022\015\012\005appid\030\005 \001(\011\"\252\001\012" +
      "\012SDKRequest\022,\012\006header\030\001 \001(\0132\034.welvilio.s" +
      "dk.SDKProtoHeader\0222\012\015configRequest\030\002 \001(\0132\033." +
      "welvilio.sdk.ConfigRequest\022:\012\021uploadDataRequest\030\003 \001" +
      "(\0132\037.welvilio.sdk.UploadDataRequest\"\223\001\012\013SDKRespo" +
      "nse\022\020\012\010deviceId\030\001 \001(\011\0224\012\016configRes" +
      "ponse\030\002 \001(\0132\034.welvilio.sdk.ConfigResponse\022<\012\022" +
      "uploadDataResponse\030\003 \001(\0132 .welvilio.sdk.UploadDataRespo" +
      "nse\"\313\005\012\012UploadData\022\022\012\012statmainid\030\001 \001" +
      "(\011\022+\012\012netResults\030\002 \003(\0132\027.welvilio.sdk.Ne" +
      "tResult\022-\012\013definedLogs\030\003 \003(\0132\030.welvilio.sdk" +
      ".DefinedLog\022)\012\007devInfo\030\004 \001(\0132\030.welvilio.sdk" +
      ".DeviceInfo\022$\012\006iosLag\030\005 \003(\0132\024.welvilio.sdk." +
      "IosLag\022*\012\012crashInfos\030\006 \001(\0132\026.welvilio.sdk.C" +
      "rashLog\0228\012\021definedCrashInfos\030\007 \003(\0132\035.welvil" +
      "io.sdk.DefinedCrashLog\022.\012\010interact\030\010 \001(\0132\034." +
      "welvilio.sdk.InteractResult\022'\012\010sessions\030\011 \003(\0132" +
      "\025.welvilio.sdk.Session\0222\012\015webviewResult\030\012 \003(\013" +
      "2\033.welvilio.sdk.WebviewResult\0221\012\015actionResults\030\013 " +
      "\003(\0132\032.welvilio.sdk.ActionResult\022@\012\024actionActivity" +
      "Result\030\014 \003(\0132\".welvilio.sdk.ActionActivityResult\0225\012" +
      "\017activityResults\030\015 \001(\0132\034.welvilio.sdk.ActivityRes" +
      "ult\0220\012\014webviewCrash\030\016 \003(\0132\032.welvilio.sdk.We" +
      "bviewCrash\022\023\012\013monitorTime\030\017 \001(\003\022\026\012" +
      "\016conMonitorTime\030\020 \001(\003\"\205\001\012\021UploadDataReq" +
      "uest\022'\012\005datas\030\001 \003(\0132\030.welvilio.sdk.UploadDa" +
      "ta\022\025\012\015isActionTrace\030\002 \001(\010\0220\012\014traff" +
      "icUsage\030\003 \001(\0132\032.welvilio.sdk.TrafficUsage\"=\012\022" +
      "UploadDataResponse\022\024\012\014responseCode\030\001 \001(\005\022" +
      "\021\012\011needTrace\030\002 \001(\010"};
        // A new assigner for this build. internalBuildGeneratedFileFrom passes it the built
        // descriptor after the serialized data has been parsed and linked against the dependency.
        TransferDescriptorAssigner assigner = new TransferDescriptorAssigner();
        // The dependency array must hold a built descriptor for the imported data file.
        // PBSDKData's getter is called here, which runs its initializer first. A missing or
        // mismatched dependency makes the build throw, and Java reports that as
        // ExceptionInInitializerError at first use of this class.
        FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new FileDescriptor[]{PBSDKData.getDescriptor$319dfb37()}, assigner);
    }

    /**
     * Not instantiable, since the class only carries static descriptor state.
     */
    private PBSDKTransfer() {
    }

    /**
     * The body is empty, so the registry passed in is left unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistry enrollment) {
    }

    /**
     * Returns the descriptor field after class initialization has run the build above. If the
     * assigner did not store a value, this returns null.
     */
    public static FileDescriptor getDescriptor$319dfb37() {
        return descriptor;
    }
}
