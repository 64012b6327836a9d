/*
 * Read-only view of one DNS event record: type, error code and message, hostname, a repeated list
 * of int ip values, start and end times each split into seconds and microseconds, a background
 * flag, and thread and process ids. Every scalar field has a has-check, so an unset field can be
 * told apart from a zero, false or empty default.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface PBSDKNetBackup$PB_DnsEventDataOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasType();
  
  public abstract int getType();
  
  public abstract boolean hasErrCode();
  
  public abstract int getErrCode();
  
  public abstract boolean hasErrMsg();
  
  public abstract String getErrMsg();
  
  public abstract boolean hasHostname();
  
  public abstract String getHostname();
  
  /**
   * The list has no has-check, so an absent list simply has a count of zero, and getIp(index)
   * needs an index below getIpCount().
   */
  public abstract List getIpList();
  
  public abstract int getIpCount();
  
  public abstract int getIp(int index);
  
  public abstract boolean hasStartSec();
  
  public abstract int getStartSec();
  
  public abstract boolean hasStartUsec();
  
  public abstract int getStartUsec();
  
  public abstract boolean hasEndSec();
  
  public abstract int getEndSec();
  
  public abstract boolean hasEndUsec();
  
  public abstract int getEndUsec();
  
  public abstract boolean hasBackground();
  
  public abstract boolean getBackground();
  
  public abstract boolean hasTid();
  
  public abstract int getTid();
  
  public abstract boolean hasPid();
  
  public abstract int getPid();
}
