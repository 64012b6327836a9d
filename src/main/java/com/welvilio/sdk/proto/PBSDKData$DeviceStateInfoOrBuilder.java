/*
 * Read-only accessors of a device-state snapshot that the crash, lag, network, session and webview
 * records embed. It holds app and system CPU and memory as floats, storage and battery, network
 * type and signal as ints, and GPS coordinates as doubles. It also has flags for Bluetooth, GPS
 * and orientation lock, two enum fields, a kv string and a member id.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$DeviceStateInfoOrBuilder
  extends MessageOrBuilder
{
  public abstract PBSDKData$AccessMode getAccessMode();

  public abstract float getAppCpu();

  public abstract float getAppMemory();

  public abstract double getGpsLatitude();

  public abstract double getGpsLongitude();

  public abstract boolean getIsBluetoothOpen();

  public abstract boolean getIsGpsOpen();

  public abstract boolean getIsOrientationLock();

  public abstract String getKv();

  public abstract String getMemberId();

  public abstract int getNetType();

  /**
   * Returns a PBSDKData$OrientationType constant. That enum defines only the numbers 1 and 2, with
   * no value for 0.
   */
  public abstract PBSDKData$OrientationType getOrientation();

  public abstract int getSignal();

  public abstract int getSystemAvailableBattery();

  public abstract float getSystemAvailableMemory();

  public abstract float getSystemAvailableStorage();

  public abstract float getSystemCpu();

  public abstract boolean hasAccessMode();

  public abstract boolean hasAppCpu();

  public abstract boolean hasAppMemory();

  public abstract boolean hasGpsLatitude();

  public abstract boolean hasGpsLongitude();

  public abstract boolean hasIsBluetoothOpen();

  public abstract boolean hasIsGpsOpen();

  public abstract boolean hasIsOrientationLock();

  public abstract boolean hasKv();

  public abstract boolean hasMemberId();

  /**
   * Network type is a plain int, not an enum, so its has-check is the only way to tell an unset
   * value from a zero.
   */
  public abstract boolean hasNetType();

  public abstract boolean hasOrientation();

  public abstract boolean hasSignal();

  public abstract boolean hasSystemAvailableBattery();

  public abstract boolean hasSystemAvailableMemory();

  public abstract boolean hasSystemAvailableStorage();

  public abstract boolean hasSystemCpu();
}
