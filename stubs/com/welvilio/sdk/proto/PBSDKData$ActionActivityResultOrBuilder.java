/*
 * 代替：protoc 为 PBSDKData.proto 的 ActionActivityResult 生成的 OrBuilder 接口（原 SDK 未带来；调用处只用到类型本身）。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public interface PBSDKData$ActionActivityResultOrBuilder extends MessageOrBuilder {
}
