package com.welvilio.sdk.proto;

import welvilio.l.bf;

public abstract interface PBSDKData$MemoryCpuInfoOrBuilder
  extends bf
{
  public abstract float getAppCpu();

  public abstract float getAppMemory();

  public abstract long getStartTimeUs();

  public abstract boolean hasAppCpu();

  public abstract boolean hasAppMemory();

  public abstract boolean hasStartTimeUs();
}
