package com.welvilio.sdk.proto;

import welvilio.l.bf;

public abstract interface PBSDKData$ActivityResultOrBuilder
  extends bf
{
  public abstract PBSDKData$ActivityInfo getActivity();

  public abstract PBSDKData$ActivityInfoOrBuilder getActivityOrBuilder();

  public abstract boolean hasActivity();
}
