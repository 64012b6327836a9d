package com.welvilio.sdk.proto;

import welvilio.l.bf;

public abstract interface PBSDKData$WebviewElementsOrBuilder
  extends bf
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
