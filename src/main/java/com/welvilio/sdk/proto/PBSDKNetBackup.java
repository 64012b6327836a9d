/*
 * Holds the runtime descriptors for the network backup messages. A static initializer builds one
 * FileDescriptor from serialized descriptor data kept as string constants, passes no dependencies
 * and hands the result to an assigner. Each message type has a Descriptor and a FieldAccessorTable
 * field pair. Because the build runs during class initialization, the first static access, such as
 * getDescriptor, triggers it, and it runs once per class loader.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistry;

public final class PBSDKNetBackup {
    /**
     * Four Descriptor and FieldAccessorTable pairs, one per message type. Nothing in this class
     * writes them, so they hold null until the assigner callback stores values.
     */
    static Descriptor netRecordClass;
    static FieldAccessorTable netRecordAccessor;
    static Descriptor netResultBackupClass;
    static FieldAccessorTable netResultBackupAccessor;
    static Descriptor dnsEventDataClass;
    static FieldAccessorTable dnsEventDataAccessor;
    static Descriptor socketEventDataClass;
    static FieldAccessorTable socketEventDataAccessor;
    /**
     * The file-level descriptor. It is read by getDescriptor and, like the pairs above, is not
     * assigned anywhere in this class.
     */
    static FileDescriptor descriptor;

    static {
        // Serialized descriptor bytes written as octal escapes in one string, split with + only
        // for line length. The bytes must be kept exactly, because any changed character changes
        // what the parser reads.
        String[] descriptorData = {
      "\012\024PBSDKNetBackup.proto\022\014welvilio.sdk\"}\012\011NetRecor" +
      "d\022\014\012\004type\030\001 \001(\005\022-\012\006dnsMsg\030\002 " +
      "\001(\0132\035.welvilio.sdk.PB_DnsEventData\0223\012\011socketMsg\030" +
      "\003 \001(\0132 .welvilio.sdk.PB_SocketEventData\";\012\017NetResul" +
      "tBackup\022(\012\007records\030\001 \003(\0132\027.welvilio.sdk.Net" +
      "Record\"\322\001\012\017PB_DnsEventData\022\014\012\004type\030\001" +
      " \001(\005\022\017\012\007errCode\030\002 \001(\005\022\016\012\006" +
      "errMsg\030\003 \001(\011\022\020\012\010hostname\030\004 \001(\011\022" +
      "\012\012\002ip\030\005 \003(\005\022\020\012\010startSec\030\006 \001" +
      "(\005\022\021\012\011startUsec\030\007 \001(\005\022\016\012\006end" +
      "Sec\030\010 \001(\005\022\017\012\007endUsec\030\011 \001(\005\022\022" +
      "\012\012background\030\012 \001(\010\022\013\012\003tid\030\013 \001" +
      "(\005\022\013\012\003pid\030\014 \001(\005\"\215\002\012\022PB_Sock" +
      "etEventData\022\014\012\004type\030\001 \001(\005\022\011\012\001s\030" +
      "\002 \001(\005\022\017\012\007localIP\030\003 \001(\005\022\021\012" +
      "\011localPort\030\004 \001(\005\022\020\012\010remoteIp\030\005 \001" +
      "(\005\022\022\012\012remotePort\030\006 \001(\005\022\020\012\010st" +
      "artSec\030\007 \001(\005\022\021\012\011startUsec\030\010 \001(\005" +
      "\022\016\012\006endSec\030\011 \001(\005\022\017\012\007endUsec\030" +
      "\012 \001(\005\022\022\012\012background\030\013 \001(\010\022\017\012" +
      "\007content\030\014 \001(\014\022\017\012\007errCode\030\015 \001(\005" +
      "\022\013\012\003tid\030\016 \001(\005\022\013\012\003pid\030\017 \001" +
      "(\005"};
        // A fresh assigner for this build. internalBuildGeneratedFileFrom calls back into it with
        // the built descriptor once parsing succeeds.
        NetBackupDescriptorAssigner assigner = new NetBackupDescriptorAssigner();
        // The empty dependency array means every type the descriptor refers to must be declared
        // inside it. A parse or link failure throws here and surfaces as
        // ExceptionInInitializerError at first use of the class.
        FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new FileDescriptor[0], assigner);
    }
    
    /**
     * Not instantiable, since the class only carries static descriptor state.
     */
    private PBSDKNetBackup() {
    }

    /**
     * The body is empty, so the registry passed in is left unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistry enrollment) {
    }

    /**
     * Returns the descriptor field. Calling it forces class initialization first, so another
     * descriptor build can pass its result as a dependency.
     */
    public static FileDescriptor getDescriptor$319dfb37() {
        return descriptor;
    }
}
