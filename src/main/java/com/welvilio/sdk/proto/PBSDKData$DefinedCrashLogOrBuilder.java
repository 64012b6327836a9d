/*
 * Read-only accessors of a narrower crash record than the full crash log. It has the same app
 * name, base address, cause, GUID, dump, error id, exception and start time fields, each with a
 * has-check, plus one nested device state readable as a message or an OrBuilder view. It has no
 * thread, ANR, activity stream or second dump fields.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$DefinedCrashLogOrBuilder
  extends MessageOrBuilder
{
  public abstract String getAppName();

  public abstract String getBaseAddress();

  public abstract String getCausedBy();

  public abstract String getCrashGuid();

  public abstract PBSDKData$DeviceStateInfo getDevState();

  public abstract PBSDKData$DeviceStateInfoOrBuilder getDevStateOrBuilder();

  public abstract String getErrordump();

  public abstract String getErroruuid();

  public abstract String getExceptionName();

  public abstract long getStartTimeUs();

  public abstract boolean hasAppName();

  public abstract boolean hasBaseAddress();

  public abstract boolean hasCausedBy();

  public abstract boolean hasCrashGuid();

  public abstract boolean hasDevState();

  public abstract boolean hasErrordump();

  public abstract boolean hasErroruuid();

  public abstract boolean hasExceptionName();

  public abstract boolean hasStartTimeUs();
}
