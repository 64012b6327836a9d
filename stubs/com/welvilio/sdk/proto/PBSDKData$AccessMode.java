/*
 * 代替：protoc 为 PBSDKData.proto 的 AccessMode 生成的枚举（原 SDK 未随应用带来）：设备联网方式。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.EnumDescriptor;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.ProtocolMessageEnum;

public enum PBSDKData$AccessMode implements ProtocolMessageEnum {
    None(0), Wifi(1), Mobile(2);

    private final int number;

    PBSDKData$AccessMode(int number) {
        this.number = number;
    }

    public static final EnumDescriptor getDescriptor() {
        return PBSDKData.getDescriptor().getEnumTypes().get(0);
    }

    @Override
    public final int getNumber() {
        return number;
    }

    @Override
    public final EnumValueDescriptor getValueDescriptor() {
        return getDescriptor().findValueByNumber(number);
    }

    @Override
    public final EnumDescriptor getDescriptorForType() {
        return getDescriptor();
    }
}
