/*
 * 代替：protoc 生成的 PBSDKData$OrientationType 的 EnumLiteMap（原 SDK 未随应用带来）。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Internal;

final class OrientationTypeValueMap implements Internal.EnumLiteMap<PBSDKData$OrientationType> {
    @Override
    public PBSDKData$OrientationType findValueByNumber(int number) {
        return PBSDKData$OrientationType.valueOf(number);
    }
}
