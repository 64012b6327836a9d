/*
 * Read view of a session record: a session id and name, a label, a kv string, a float worth, a
 * long call time, and a nested device state readable as a message or an OrBuilder view. Each field
 * has a has-check.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$SessionOrBuilder
  extends MessageOrBuilder
{
  public abstract long getCallTimeUs();

  public abstract PBSDKData$DeviceStateInfo getDeviceStateInfo();

  public abstract PBSDKData$DeviceStateInfoOrBuilder getDeviceStateInfoOrBuilder();

  public abstract String getKv();

  public abstract String getLabel();

  public abstract String getSessionId();

  public abstract String getSessionName();

  public abstract float getWorth();

  public abstract boolean hasCallTimeUs();

  public abstract boolean hasDeviceStateInfo();

  public abstract boolean hasKv();

  public abstract boolean hasLabel();

  public abstract boolean hasSessionId();

  public abstract boolean hasSessionName();

  public abstract boolean hasWorth();
}
