/*
 * Read view of one thread record in an interaction result: a tid, a name, an int type code, and
 * start and end times, each paired with a has-check.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$ThreadInfoOrBuilder
  extends MessageOrBuilder
{
  public abstract long getEndTimeUs();

  public abstract String getName();

  public abstract long getStartTimeUs();

  public abstract long getTid();

  public abstract int getType();

  public abstract boolean hasEndTimeUs();

  public abstract boolean hasName();

  public abstract boolean hasStartTimeUs();

  public abstract boolean hasTid();

  public abstract boolean hasType();
}
