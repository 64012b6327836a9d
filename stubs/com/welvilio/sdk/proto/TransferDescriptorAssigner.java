/*
 * 代替：protoc 生成代码里为 PBSDKTransfer 填描述符的 InternalDescriptorAssigner（原 SDK 未随应用带来）。
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.ExtensionRegistry;

final class TransferDescriptorAssigner implements FileDescriptor.InternalDescriptorAssigner {
    @Override
    public ExtensionRegistry assignDescriptors(FileDescriptor root) {
        PBSDKTransfer.descriptor = root;
        return null;
    }
}
