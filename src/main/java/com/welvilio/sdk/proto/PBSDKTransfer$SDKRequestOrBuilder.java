package com.welvilio.sdk.proto;

import welvilio.l.bf;

public abstract interface PBSDKTransfer$SDKRequestOrBuilder
  extends bf
{
  public abstract boolean hasHeader();
  
  public abstract PBSDKTransfer$SDKProtoHeader getHeader();
  
  public abstract PBSDKTransfer$SDKProtoHeaderOrBuilder getHeaderOrBuilder();
  
  public abstract boolean hasConfigRequest();
  
  public abstract PBSDKTransfer$ConfigRequest getConfigRequest();
  
  public abstract PBSDKTransfer$ConfigRequestOrBuilder getConfigRequestOrBuilder();
  
  public abstract boolean hasUploadDataRequest();
  
  public abstract PBSDKTransfer$UploadDataRequest getUploadDataRequest();
  
  public abstract PBSDKTransfer$UploadDataRequestOrBuilder getUploadDataRequestOrBuilder();
}
