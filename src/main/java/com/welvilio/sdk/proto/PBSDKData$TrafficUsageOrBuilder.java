/*
 * Read view of two long traffic counters, one for mobile and one for wifi, each with a has-check.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$TrafficUsageOrBuilder
  extends MessageOrBuilder
{
  public abstract long getMobileUsage();

  public abstract long getWifiUsage();

  public abstract boolean hasMobileUsage();

  public abstract boolean hasWifiUsage();
}
