/*
 * 代替：protoc 为 PBSDKData / PBSDKTransfer / PBSDKNetBackup 生成的消息类的共用部分（原 SDK 未随应用带来）。
 * 字段按 .proto 里的名字存放在 DynamicMessage 中，序列化与解析都由 protobuf-java 完成。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

public abstract class PBSDKMessage {
    final DynamicMessage message;

    PBSDKMessage(DynamicMessage message) {
        this.message = message;
    }

    static Descriptor type(FileDescriptor file, String name) {
        return file.findMessageTypeByName(name);
    }

    static DynamicMessage parse(Descriptor type, byte[] data) throws InvalidProtocolBufferException {
        return DynamicMessage.parseFrom(type, data);
    }

    static FieldDescriptor field(Descriptor type, String name) {
        FieldDescriptor field = type.findFieldByName(name);
        if (field == null) {
            throw new IllegalArgumentException(type.getName() + " has no field " + name);
        }
        return field;
    }

    final Object get(String name) {
        return message.getField(field(message.getDescriptorForType(), name));
    }

    final Object get(String name, int index) {
        return message.getRepeatedField(field(message.getDescriptorForType(), name), index);
    }

    final int count(String name) {
        return message.getRepeatedFieldCount(field(message.getDescriptorForType(), name));
    }

    public final byte[] toByteArray() {
        return message.toByteArray();
    }

    @Override
    public final String toString() {
        return message.toString();
    }
}
