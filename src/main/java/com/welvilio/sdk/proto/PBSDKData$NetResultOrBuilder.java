/*
 * Read-only accessors of one network request record, shared by the message and its builder. It
 * holds the owning activity, the request URL, headers, GUIDs and data sizes, per-phase durations
 * as ints, start and end times as longs, endpoint addresses and ports, error codes, a background
 * flag and a nested device state. Every scalar and string has a has-check, and the device state is
 * readable as a message or as an OrBuilder view.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$NetResultOrBuilder
  extends MessageOrBuilder
{
  public abstract int getActivityId();

  public abstract String getActivityName();

  /**
   * Phase durations such as connect, DNS, SSL and download are int, while start and end times are
   * long, so arithmetic across them widens to long.
   */
  public abstract int getConnectTimeUs();

  public abstract PBSDKData$DeviceStateInfo getDevState();

  public abstract PBSDKData$DeviceStateInfoOrBuilder getDevStateOrBuilder();

  /**
   * The DNS server, local and target addresses are read as long numbers, not strings.
   */
  public abstract long getDnsServerIp();

  public abstract int getDnsTimeUs();

  public abstract int getDownloadTimeUs();

  public abstract long getEndTimeUs();

  /**
   * The error and sub-error ids are separate ints, each with its own has-check, so one can be set
   * without the other.
   */
  public abstract int getErrorId();

  /**
   * An unset flag reads as false, so hasIsBackground is what separates false from absent.
   */
  public abstract boolean getIsBackground();

  public abstract long getLocalIp();

  public abstract int getLocalport();

  public abstract String getMimetype();

  public abstract int getRequestDataSize();

  public abstract String getRequestGuid();

  public abstract String getRequestHeader();

  public abstract int getRequestTimeUs();

  public abstract String getRequestUrl();

  public abstract int getResponseDataSize();

  public abstract String getResponseGuid();

  public abstract String getResponseHeader();

  public abstract int getResponseTimeUs();

  public abstract int getSocketId();

  public abstract int getSsltimeUs();

  public abstract long getStartTimeUs();

  public abstract int getSubErrorId();

  public abstract long getTargetIp();

  public abstract int getTargetPort();

  public abstract boolean hasActivityId();

  public abstract boolean hasActivityName();

  public abstract boolean hasConnectTimeUs();

  public abstract boolean hasDevState();

  public abstract boolean hasDnsServerIp();

  public abstract boolean hasDnsTimeUs();

  public abstract boolean hasDownloadTimeUs();

  public abstract boolean hasEndTimeUs();

  public abstract boolean hasErrorId();

  public abstract boolean hasIsBackground();

  public abstract boolean hasLocalIp();

  public abstract boolean hasLocalport();

  public abstract boolean hasMimetype();

  public abstract boolean hasRequestDataSize();

  public abstract boolean hasRequestGuid();

  public abstract boolean hasRequestHeader();

  public abstract boolean hasRequestTimeUs();

  public abstract boolean hasRequestUrl();

  public abstract boolean hasResponseDataSize();

  public abstract boolean hasResponseGuid();

  public abstract boolean hasResponseHeader();

  public abstract boolean hasResponseTimeUs();

  public abstract boolean hasSocketId();

  public abstract boolean hasSsltimeUs();

  public abstract boolean hasStartTimeUs();

  public abstract boolean hasSubErrorId();

  public abstract boolean hasTargetIp();

  public abstract boolean hasTargetPort();
}
