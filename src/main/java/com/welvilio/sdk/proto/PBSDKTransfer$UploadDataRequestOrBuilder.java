/*
 * Read-only view of an upload request: a repeated list of upload batches, an optional boolean flag
 * and an optional traffic usage sub-message.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface PBSDKTransfer$UploadDataRequestOrBuilder
  extends MessageOrBuilder
{
  /**
   * Raw List of PBSDKTransfer$UploadData batches. The indexed form must stay below
   * getDatasCount(), and a request with no batches just has a count of zero.
   */
  public abstract List getDatasList();
  
  public abstract PBSDKTransfer$UploadData getDatas(int index);
  
  public abstract int getDatasCount();
  
  public abstract List getDatasOrBuilderList();
  
  public abstract PBSDKTransfer$UploadDataOrBuilder getDatasOrBuilder(int index);
  
  public abstract boolean hasIsActionTrace();
  
  public abstract boolean getIsActionTrace();
  
  public abstract boolean hasTrafficUsage();
  
  public abstract PBSDKData$TrafficUsage getTrafficUsage();
  
  public abstract PBSDKData$TrafficUsageOrBuilder getTrafficUsageOrBuilder();
}
