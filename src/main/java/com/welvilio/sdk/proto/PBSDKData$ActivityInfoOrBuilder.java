/*
 * Read-only view of an activity record, shared by the built message and its builder: an integer
 * id, a name, and start and end times as longs, each with a has-check.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$ActivityInfoOrBuilder
  extends MessageOrBuilder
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
