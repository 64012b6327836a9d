/*
 * Read-only view of the configuration reply: a response code, integer limits and intervals,
 * boolean switches for optional collection features, and address strings for results, actions,
 * ping and ip lookup. It also carries device key and id strings, a long device ip and a long
 * monitor time. Every field is optional with a has-check, so a reply that omits a setting can be
 * told apart from one that sets it to zero or false.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKTransfer$ConfigResponseOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasResponseCode();
  
  public abstract int getResponseCode();
  
  public abstract boolean hasDataSize();
  
  public abstract int getDataSize();
  
  public abstract boolean hasCrashKeepTime();
  
  public abstract int getCrashKeepTime();
  
  public abstract boolean hasInteractThreshold();
  
  public abstract int getInteractThreshold();
  
  public abstract boolean hasIosLagThreshold();
  
  public abstract int getIosLagThreshold();
  
  public abstract boolean hasNextConInterval();
  
  public abstract int getNextConInterval();
  
  public abstract boolean hasRecoveryCycle();
  
  public abstract int getRecoveryCycle();
  
  public abstract boolean hasErrorStreamSize();
  
  public abstract int getErrorStreamSize();
  
  public abstract boolean hasNeedDataMix();
  
  public abstract boolean getNeedDataMix();
  
  public abstract boolean hasNeedTrace();
  
  public abstract boolean getNeedTrace();
  
  public abstract boolean hasNeedActionTrace();
  
  public abstract boolean getNeedActionTrace();
  
  public abstract boolean hasNeedOtherThread();
  
  public abstract boolean getNeedOtherThread();
  
  /**
   * Address fields are plain strings and are not parsed or validated at this level; when unset,
   * they read as the empty string.
   */
  public abstract boolean hasResultAddress();
  
  public abstract String getResultAddress();
  
  public abstract boolean hasActionAddress();
  
  public abstract String getActionAddress();
  
  public abstract boolean hasPingAddress();
  
  public abstract String getPingAddress();
  
  public abstract boolean hasDevicekey();
  
  public abstract String getDevicekey();
  
  public abstract boolean hasStatmainid();
  
  public abstract String getStatmainid();
  
  /**
   * The device ip is held as a long, unlike the string address fields around it.
   */
  public abstract boolean hasDeviceIp();
  
  public abstract long getDeviceIp();
  
  /**
   * getGetIpAddress keeps the doubled prefix that comes from the field name getIpAddress.
   */
  public abstract boolean hasGetIpAddress();
  
  public abstract String getGetIpAddress();
  
  public abstract boolean hasMonitorTime();
  
  public abstract long getMonitorTime();
}
