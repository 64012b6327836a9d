/*
 * 代替：protoc 生成的 PBSDKData$ActionType 的 EnumLiteMap（原 SDK 未随应用带来）。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Internal;

final class ActionTypeValueMap implements Internal.EnumLiteMap<PBSDKData$ActionType> {
    @Override
    public PBSDKData$ActionType findValueByNumber(int number) {
        return PBSDKData$ActionType.valueOf(number);
    }
}
