/*
 * Read view of one extra thread listed in a crash log: its long id, its name and its stack trace
 * text, each with a has-check.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$OtherThreadOrBuilder
  extends MessageOrBuilder
{
  public abstract String getStackTrace();

  public abstract long getThreadID();

  public abstract String getThreadName();

  public abstract boolean hasStackTrace();

  public abstract boolean hasThreadID();

  public abstract boolean hasThreadName();
}
