/*
 * Read-only accessors of a device description, shared by the message and its builder. It holds
 * strings for app and OS version, model, brand, CPU details, display size, language, partner and
 * device identifiers, plus a root flag and total memory as a float.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$DeviceInfoOrBuilder
  extends MessageOrBuilder
{
  public abstract String getAppVersion();

  public abstract String getBandName();

  public abstract String getCpuHardware();

  public abstract String getCpuInstructionSet();

  public abstract String getCpuModel();

  public abstract String getDisplaySize();

  public abstract String getImeiMeid();

  /**
   * An unset field still reads as a value, so call hasIsRoot before treating false as a real
   * reading.
   */
  public abstract boolean getIsRoot();

  public abstract String getLanguage();

  public abstract String getModel();

  public abstract String getOsVersion();

  public abstract String getPartnerId();

  public abstract float getTotalMemory();

  public abstract boolean hasAppVersion();

  public abstract boolean hasBandName();

  public abstract boolean hasCpuHardware();

  public abstract boolean hasCpuInstructionSet();

  public abstract boolean hasCpuModel();

  public abstract boolean hasDisplaySize();

  public abstract boolean hasImeiMeid();

  public abstract boolean hasIsRoot();

  public abstract boolean hasLanguage();

  public abstract boolean hasModel();

  public abstract boolean hasOsVersion();

  public abstract boolean hasPartnerId();

  public abstract boolean hasTotalMemory();
}
