package com.welvilio.sdk.proto;

import welvilio.l.bf;

public abstract interface PBSDKData$DefinedLogOrBuilder
  extends bf
{
  public abstract String getDefinedInfo();

  public abstract String getMemberId();

  public abstract long getStartTimeUs();

  public abstract boolean hasDefinedInfo();

  public abstract boolean hasMemberId();

  public abstract boolean hasStartTimeUs();
}
