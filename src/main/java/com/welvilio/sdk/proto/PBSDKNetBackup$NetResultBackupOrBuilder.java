/*
 * Read-only access to a repeated list of network records, by whole list, by count or by index,
 * with message and OrBuilder views of each element.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface PBSDKNetBackup$NetResultBackupOrBuilder
  extends MessageOrBuilder
{
  public abstract List getRecordsList();
  
  /**
   * The index must lie from 0 to getRecordsCount() minus one.
   */
  public abstract PBSDKNetBackup$NetRecord getRecords(int index);
  
  public abstract int getRecordsCount();
  
  public abstract List getRecordsOrBuilderList();
  
  public abstract PBSDKNetBackup$NetRecordOrBuilder getRecordsOrBuilder(int index);
}
