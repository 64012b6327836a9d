/*
 * Read-only view of the top-level response envelope: a device id string plus an optional
 * configuration reply and an optional upload reply. Each sub-message has a has-check, and an unset
 * one reads as its default instance.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKTransfer$SDKResponseOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasDeviceId();
  
  public abstract String getDeviceId();
  
  public abstract boolean hasConfigResponse();
  
  public abstract PBSDKTransfer$ConfigResponse getConfigResponse();
  
  public abstract PBSDKTransfer$ConfigResponseOrBuilder getConfigResponseOrBuilder();
  
  public abstract boolean hasUploadDataResponse();
  
  public abstract PBSDKTransfer$UploadDataResponse getUploadDataResponse();
  
  public abstract PBSDKTransfer$UploadDataResponseOrBuilder getUploadDataResponseOrBuilder();
}
