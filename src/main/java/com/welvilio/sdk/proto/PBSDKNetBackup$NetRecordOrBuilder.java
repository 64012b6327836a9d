/*
 * Read-only view of one network record, shared by the message and its builder: an integer type,
 * plus an optional DNS event sub-message and an optional socket event sub-message, each with its
 * own has-check.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKNetBackup$NetRecordOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasType();
  
  public abstract int getType();
  
  public abstract boolean hasDnsMsg();
  
  public abstract PBSDKNetBackup$PB_DnsEventData getDnsMsg();
  
  public abstract PBSDKNetBackup$PB_DnsEventDataOrBuilder getDnsMsgOrBuilder();
  
  public abstract boolean hasSocketMsg();
  
  public abstract PBSDKNetBackup$PB_SocketEventData getSocketMsg();
  
  public abstract PBSDKNetBackup$PB_SocketEventDataOrBuilder getSocketMsgOrBuilder();
}
