/*
 * Read-only view of an upload reply: an optional int response code and an optional boolean flag,
 * each with a has-check.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKTransfer$UploadDataResponseOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasResponseCode();
  
  public abstract int getResponseCode();
  
  public abstract boolean hasNeedTrace();
  
  public abstract boolean getNeedTrace();
}
