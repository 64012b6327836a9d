/*
 * Read view of one entry within a webview result: its request URL, a memiType string, an int
 * element size, and start and end times, each with a has-check.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$WebviewElementsOrBuilder
  extends MessageOrBuilder
{
  public abstract int getElementSize();

  public abstract long getEndTimeUs();

  public abstract String getMemiType();

  public abstract String getRequestUrl();

  public abstract long getStartTimeUs();

  public abstract boolean hasElementSize();

  public abstract boolean hasEndTimeUs();

  public abstract boolean hasMemiType();

  public abstract boolean hasRequestUrl();

  public abstract boolean hasStartTimeUs();
}
