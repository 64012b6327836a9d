/*
 * Read view of one timed call record: a name, a tid, start and end times as longs, and a request
 * URL with request and response GUIDs. Each field is paired with a has-check.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$MethodInfoOrBuilder
  extends MessageOrBuilder
{
  public abstract long getEndTimeUs();

  public abstract String getName();

  public abstract String getRequestGuid();

  public abstract String getRequestUrl();

  public abstract String getResponseGuid();

  public abstract long getStartTimeUs();

  public abstract long getTid();

  public abstract boolean hasEndTimeUs();

  public abstract boolean hasName();

  public abstract boolean hasRequestGuid();

  public abstract boolean hasRequestUrl();

  public abstract boolean hasResponseGuid();

  public abstract boolean hasStartTimeUs();

  public abstract boolean hasTid();
}
