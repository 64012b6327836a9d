/*
 * Read-only accessors of a webview page result, shared by the message and its builder. Page-load
 * phases such as redirect, DNS, connect, request, response, DOM load, first paint, browser render,
 * cache and unload are int durations, while start and end times are long. Each scalar and string
 * has a has-check. The device state is read as a message or an OrBuilder view, and the webview
 * elements form a repeated field without a has-check.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface PBSDKData$WebviewResultOrBuilder
  extends MessageOrBuilder
{
  public abstract int getBrowserRenderTimeUs();

  public abstract int getCacheTimeUs();

  public abstract int getConnectTimeUs();

  /**
   * The crash count is a plain int field, separate from any WebviewCrash records.
   */
  public abstract int getCrashCount();

  public abstract PBSDKData$DeviceStateInfo getDeviceStateInfo();

  public abstract PBSDKData$DeviceStateInfoOrBuilder getDeviceStateInfoOrBuilder();

  public abstract int getDnsTimeUs();

  public abstract int getDomLoadTimeUs();

  public abstract long getEndTimeUs();

  public abstract int getFirstPaintTimeUs();

  public abstract int getRedirectTimeUs();

  public abstract int getRequestTimeUs();

  public abstract String getRequestUrl();

  public abstract int getResponseDataSize();

  public abstract int getResponseTimeUs();

  public abstract long getStartTimeUs();

  public abstract int getUnloadTimeUs();

  /**
   * Valid indexes run from 0 to getWebviewElementsCount() minus one.
   */
  public abstract PBSDKData$WebviewElements getWebviewElements(int index);

  public abstract int getWebviewElementsCount();

  /**
   * Returns a raw List, so each element must be cast to PBSDKData$WebviewElements, or to its
   * OrBuilder view when the OrBuilder list is used.
   */
  public abstract List getWebviewElementsList();

  public abstract PBSDKData$WebviewElementsOrBuilder getWebviewElementsOrBuilder(int index);

  public abstract List getWebviewElementsOrBuilderList();

  public abstract String getWebviewName();

  public abstract boolean hasBrowserRenderTimeUs();

  public abstract boolean hasCacheTimeUs();

  public abstract boolean hasConnectTimeUs();

  public abstract boolean hasCrashCount();

  public abstract boolean hasDeviceStateInfo();

  public abstract boolean hasDnsTimeUs();

  public abstract boolean hasDomLoadTimeUs();

  public abstract boolean hasEndTimeUs();

  public abstract boolean hasFirstPaintTimeUs();

  public abstract boolean hasRedirectTimeUs();

  public abstract boolean hasRequestTimeUs();

  public abstract boolean hasRequestUrl();

  public abstract boolean hasResponseDataSize();

  public abstract boolean hasResponseTimeUs();

  public abstract boolean hasStartTimeUs();

  public abstract boolean hasUnloadTimeUs();

  public abstract boolean hasWebviewName();
}
