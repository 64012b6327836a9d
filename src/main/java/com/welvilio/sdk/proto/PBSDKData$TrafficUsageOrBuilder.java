package com.welvilio.sdk.proto;

import welvilio.l.bf;

public abstract interface PBSDKData$TrafficUsageOrBuilder
  extends bf
{
  public abstract long getMobileUsage();

  public abstract long getWifiUsage();

  public abstract boolean hasMobileUsage();

  public abstract boolean hasWifiUsage();
}
