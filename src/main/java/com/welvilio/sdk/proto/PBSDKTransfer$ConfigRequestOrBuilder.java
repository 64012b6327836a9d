/*
 * Read-only view of a configuration request: an SDK version string, retry and out-of-date flags,
 * optional device info and device state sub-messages, a long time value, and repeated lists of
 * crash logs and defined crash logs. Sub-messages can be read either as built messages or as
 * OrBuilder views, and the OrBuilder views also work while the owning builder is still being
 * filled.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface PBSDKTransfer$ConfigRequestOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasSdkVersion();
  
  public abstract String getSdkVersion();
  
  public abstract boolean hasRetry();
  
  public abstract boolean getRetry();
  
  public abstract boolean hasOutofdate();
  
  public abstract boolean getOutofdate();
  
  public abstract boolean hasDevInfo();
  
  public abstract PBSDKData$DeviceInfo getDevInfo();
  
  public abstract PBSDKData$DeviceInfoOrBuilder getDevInfoOrBuilder();
  
  public abstract boolean hasDevState();
  
  public abstract PBSDKData$DeviceStateInfo getDevState();
  
  public abstract PBSDKData$DeviceStateInfoOrBuilder getDevStateOrBuilder();
  
  public abstract boolean hasExMonitorTime();
  
  public abstract long getExMonitorTime();
  
  /**
   * A raw List whose elements are PBSDKData$CrashLog. Repeated fields have no has-check, so an
   * empty list and an absent field look the same.
   */
  public abstract List getCrashInfosList();
  
  /**
   * The index must be below getCrashInfosCount().
   */
  public abstract PBSDKData$CrashLog getCrashInfos(int index);
  
  public abstract int getCrashInfosCount();
  
  public abstract List getCrashInfosOrBuilderList();
  
  public abstract PBSDKData$CrashLogOrBuilder getCrashInfosOrBuilder(int index);
  
  /**
   * Defined crash logs use the same five accessors as crash logs, with their own separate count.
   */
  public abstract List getDefinedCrashInfosList();
  
  public abstract PBSDKData$DefinedCrashLog getDefinedCrashInfos(int index);
  
  public abstract int getDefinedCrashInfosCount();
  
  public abstract List getDefinedCrashInfosOrBuilderList();
  
  public abstract PBSDKData$DefinedCrashLogOrBuilder getDefinedCrashInfosOrBuilder(int index);
}
