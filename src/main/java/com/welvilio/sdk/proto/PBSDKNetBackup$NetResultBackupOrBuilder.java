package com.welvilio.sdk.proto;

import welvilio.l.bf;

import java.util.List;

public abstract interface PBSDKNetBackup$NetResultBackupOrBuilder
  extends bf
{
  public abstract List getRecordsList();
  
  public abstract PBSDKNetBackup$NetRecord getRecords(int index);
  
  public abstract int getRecordsCount();
  
  public abstract List getRecordsOrBuilderList();
  
  public abstract PBSDKNetBackup$NetRecordOrBuilder getRecordsOrBuilder(int index);
}
