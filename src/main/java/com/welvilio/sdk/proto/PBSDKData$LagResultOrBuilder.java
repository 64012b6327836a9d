/*
 * Read view of one lag sample: an int frame rate, a long start time and an embedded device state,
 * each with a has-check.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$LagResultOrBuilder
  extends MessageOrBuilder
{
  public abstract PBSDKData$DeviceStateInfo getDevState();

  public abstract PBSDKData$DeviceStateInfoOrBuilder getDevStateOrBuilder();

  public abstract int getFps();

  public abstract long getStartTimeUs();

  public abstract boolean hasDevState();

  public abstract boolean hasFps();

  public abstract boolean hasStartTimeUs();
}
