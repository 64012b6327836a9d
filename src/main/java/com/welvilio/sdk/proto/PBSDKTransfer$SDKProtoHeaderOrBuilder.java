/*
 * Read-only view of the request header: a device id, a long device ip, SDK and app version
 * strings, and an app id. Each is optional with a has-check and reads as empty or zero when unset.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKTransfer$SDKProtoHeaderOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasDeviceId();
  
  public abstract String getDeviceId();
  
  public abstract boolean hasDeviceIp();
  
  public abstract long getDeviceIp();
  
  public abstract boolean hasSdkVersion();
  
  public abstract String getSdkVersion();
  
  public abstract boolean hasAppVersion();
  
  public abstract String getAppVersion();
  
  public abstract boolean hasAppid();
  
  public abstract String getAppid();
}
