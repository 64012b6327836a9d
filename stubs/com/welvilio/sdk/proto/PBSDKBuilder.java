/*
 * 代替：protoc 生成的各消息 Builder 的共用部分（原 SDK 未随应用带来）。
 * 字段存放在 DynamicMessage.Builder 中；getXxxBuilder() 给出的子 Builder 在 build() 时写回。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.ProtocolMessageEnum;

import java.util.HashMap;
import java.util.Map;

public abstract class PBSDKBuilder<B extends PBSDKBuilder<B, M>, M extends PBSDKMessage> implements Cloneable {
    private DynamicMessage.Builder data;
    private HashMap<String, PBSDKBuilder> children = new HashMap<String, PBSDKBuilder>();

    PBSDKBuilder(Descriptor type) {
        data = DynamicMessage.newBuilder(type);
    }

    abstract M wrap(DynamicMessage message);

    final B from(DynamicMessage message) {
        data.mergeFrom(message);
        return (B) this;
    }

    final DynamicMessage snapshot() {
        for (Map.Entry<String, PBSDKBuilder> child : children.entrySet()) {
            data.setField(field(child.getKey()), child.getValue().snapshot());
        }
        return data.build();
    }

    public final M build() {
        return wrap(snapshot());
    }

    private FieldDescriptor field(String name) {
        return PBSDKMessage.field(data.getDescriptorForType(), name);
    }

    private static Object value(Object value) {
        if (value instanceof PBSDKBuilder) {
            return ((PBSDKBuilder) value).snapshot();
        }
        if (value instanceof PBSDKMessage) {
            return ((PBSDKMessage) value).message;
        }
        if (value instanceof ProtocolMessageEnum) {
            return ((ProtocolMessageEnum) value).getValueDescriptor();
        }
        return value;
    }

    final B set(String name, Object value) {
        children.remove(name);
        data.setField(field(name), value(value));
        return (B) this;
    }

    final B add(String name, Object value) {
        data.addRepeatedField(field(name), value(value));
        return (B) this;
    }

    final Object get(String name) {
        PBSDKBuilder child = children.get(name);
        return child != null ? child.snapshot() : data.getField(field(name));
    }

    final boolean has(String name) {
        return children.containsKey(name) || data.hasField(field(name));
    }

    /** 子消息的 Builder：改动它即改动本消息的这一字段 */
    final <T extends PBSDKBuilder> T child(String name, T fresh) {
        PBSDKBuilder child = children.get(name);
        if (child == null) {
            if (data.hasField(field(name))) {
                fresh.from((DynamicMessage) data.getField(field(name)));
            }
            children.put(name, fresh);
            child = fresh;
        }
        return (T) child;
    }

    @Override
    public B clone() {
        try {
            PBSDKBuilder copy = (PBSDKBuilder) super.clone();
            copy.data = DynamicMessage.newBuilder(data.getDescriptorForType()).mergeFrom(snapshot());
            copy.children = new HashMap<String, PBSDKBuilder>();
            return (B) copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
