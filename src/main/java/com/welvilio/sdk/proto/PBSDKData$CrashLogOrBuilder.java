/*
 * Read-only accessors of a crash record, common to the message and its builder. Each scalar and
 * string field pairs a getter with a has-check. Nested device state and ANR info come back as
 * message or OrBuilder views. Other threads form a repeated field, read by index, by count, or as
 * a whole list.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface PBSDKData$CrashLogOrBuilder
  extends MessageOrBuilder
{
  public abstract String getActivityStream();

  public abstract PBSDKData$ANRLog getAnrInfos();

  public abstract PBSDKData$ANRLogOrBuilder getAnrInfosOrBuilder();

  public abstract String getAppName();

  public abstract String getAppinfo();

  public abstract String getBaseAddress();

  public abstract String getCausedBy();

  public abstract String getCrashGuid();

  public abstract PBSDKData$DeviceStateInfo getDevState();

  public abstract PBSDKData$DeviceStateInfoOrBuilder getDevStateOrBuilder();

  public abstract String getErrordump();

  public abstract String getErrordump2();

  public abstract String getErroruuid();

  public abstract String getExceptionName();

  /**
   * Valid indexes run from 0 to getOtherThreadCount() minus one. The repeated field has no
   * has-check, so an empty list means no other threads were recorded.
   */
  public abstract PBSDKData$OtherThread getOtherThread(int index);

  public abstract int getOtherThreadCount();

  /**
   * Returns a raw List with no element type, so callers must cast each element.
   * getOtherThreadOrBuilderList gives the same entries as OrBuilder views.
   */
  public abstract List getOtherThreadList();

  public abstract PBSDKData$OtherThreadOrBuilder getOtherThreadOrBuilder(int index);

  public abstract List getOtherThreadOrBuilderList();

  public abstract long getStartTimeUs();

  public abstract long getThreadID();

  public abstract String getThreadName();

  public abstract boolean hasActivityStream();

  public abstract boolean hasAnrInfos();

  public abstract boolean hasAppName();

  public abstract boolean hasAppinfo();

  public abstract boolean hasBaseAddress();

  public abstract boolean hasCausedBy();

  public abstract boolean hasCrashGuid();

  public abstract boolean hasDevState();

  public abstract boolean hasErrordump();

  public abstract boolean hasErrordump2();

  public abstract boolean hasErroruuid();

  public abstract boolean hasExceptionName();

  public abstract boolean hasStartTimeUs();

  public abstract boolean hasThreadID();

  public abstract boolean hasThreadName();
}
