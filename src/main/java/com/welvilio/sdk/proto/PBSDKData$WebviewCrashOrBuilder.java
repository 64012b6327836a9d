/*
 * Read view of a webview error record: the webview name, request URL, user agent, exception name,
 * cause, dump text and start time, each with a has-check. It also holds an embedded device state
 * readable as a message or an OrBuilder view. Unlike the app crash logs, it has no GUID or thread
 * fields.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$WebviewCrashOrBuilder
  extends MessageOrBuilder
{
  public abstract String getCausedBy();

  public abstract PBSDKData$DeviceStateInfo getDevState();

  public abstract PBSDKData$DeviceStateInfoOrBuilder getDevStateOrBuilder();

  public abstract String getErrordump();

  public abstract String getExceptionName();

  public abstract String getRequestUrl();

  public abstract long getStartTimeUs();

  public abstract String getUserAgent();

  public abstract String getWebviewName();

  public abstract boolean hasCausedBy();

  public abstract boolean hasDevState();

  public abstract boolean hasErrordump();

  public abstract boolean hasExceptionName();

  public abstract boolean hasRequestUrl();

  public abstract boolean hasStartTimeUs();

  public abstract boolean hasUserAgent();

  public abstract boolean hasWebviewName();
}
