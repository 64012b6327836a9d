package com.welvilio.sdk.proto;

import welvilio.l.bf;

public abstract interface PBSDKData$ActivityInfoOrBuilder
  extends bf
{
  public abstract int getActivityId();

  public abstract String getActivityName();

  public abstract long getEndTimeUs();

  public abstract long getStartTimeUs();

  public abstract boolean hasActivityId();

  public abstract boolean hasActivityName();

  public abstract boolean hasEndTimeUs();

  public abstract boolean hasStartTimeUs();
}
