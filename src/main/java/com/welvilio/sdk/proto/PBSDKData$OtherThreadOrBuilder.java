package com.welvilio.sdk.proto;

import welvilio.l.bf;

public abstract interface PBSDKData$OtherThreadOrBuilder
  extends bf
{
  public abstract String getStackTrace();

  public abstract long getThreadID();

  public abstract String getThreadName();

  public abstract boolean hasStackTrace();

  public abstract boolean hasThreadID();

  public abstract boolean hasThreadName();
}
