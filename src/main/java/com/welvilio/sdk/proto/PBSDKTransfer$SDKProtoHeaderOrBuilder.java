package com.welvilio.sdk.proto;

import welvilio.l.bf;

public abstract interface PBSDKTransfer$SDKProtoHeaderOrBuilder
  extends bf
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
