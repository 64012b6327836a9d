/*
 * Read-only view of the top-level request envelope: an optional header, an optional configuration
 * request and an optional upload request, each readable as a message or an OrBuilder view.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKTransfer$SDKRequestOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasHeader();
  
  public abstract PBSDKTransfer$SDKProtoHeader getHeader();
  
  public abstract PBSDKTransfer$SDKProtoHeaderOrBuilder getHeaderOrBuilder();
  
  /**
   * Check hasConfigRequest and hasUploadDataRequest separately before reading a body, because an
   * unset sub-message returns its default instance, not null.
   */
  public abstract boolean hasConfigRequest();
  
  public abstract PBSDKTransfer$ConfigRequest getConfigRequest();
  
  public abstract PBSDKTransfer$ConfigRequestOrBuilder getConfigRequestOrBuilder();
  
  public abstract boolean hasUploadDataRequest();
  
  public abstract PBSDKTransfer$UploadDataRequest getUploadDataRequest();
  
  public abstract PBSDKTransfer$UploadDataRequestOrBuilder getUploadDataRequestOrBuilder();
}
