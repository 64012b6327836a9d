package com.welvilio.sdk.proto;

import welvilio.l.bf;

public abstract interface PBSDKTransfer$UploadDataResponseOrBuilder
  extends bf
{
  public abstract boolean hasResponseCode();
  
  public abstract int getResponseCode();
  
  public abstract boolean hasNeedTrace();
  
  public abstract boolean getNeedTrace();
}
