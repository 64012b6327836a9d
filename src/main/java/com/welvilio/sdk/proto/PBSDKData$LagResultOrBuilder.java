package com.welvilio.sdk.proto;

import welvilio.l.bf;

public abstract interface PBSDKData$LagResultOrBuilder
  extends bf
{
  public abstract PBSDKData$DeviceStateInfo getDevState();

  public abstract PBSDKData$DeviceStateInfoOrBuilder getDevStateOrBuilder();

  public abstract int getFps();

  public abstract long getStartTimeUs();

  public abstract boolean hasDevState();

  public abstract boolean hasFps();

  public abstract boolean hasStartTimeUs();
}
