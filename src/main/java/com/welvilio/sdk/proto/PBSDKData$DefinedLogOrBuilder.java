/*
 * Read view of a log entry with defined info text, a member id and a start time, each paired with
 * a has-check.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$DefinedLogOrBuilder
  extends MessageOrBuilder
{
  public abstract String getDefinedInfo();

  public abstract String getMemberId();

  public abstract long getStartTimeUs();

  public abstract boolean hasDefinedInfo();

  public abstract boolean hasMemberId();

  public abstract boolean hasStartTimeUs();
}
