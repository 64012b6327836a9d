/*
 * Read view of one sample of app CPU and app memory as floats, stamped with a long start time,
 * each with a has-check.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$MemoryCpuInfoOrBuilder
  extends MessageOrBuilder
{
  public abstract float getAppCpu();

  public abstract float getAppMemory();

  public abstract long getStartTimeUs();

  public abstract boolean hasAppCpu();

  public abstract boolean hasAppMemory();

  public abstract boolean hasStartTimeUs();
}
