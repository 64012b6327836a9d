/*
 * Read-only view of one upload batch. It carries an id string; repeated lists of network results,
 * defined logs, iOS lag records, defined crash logs, sessions, webview results, action results,
 * action activity results and webview crashes; single optional device info, crash log, interaction
 * result and activity result sub-messages; and two long times. Each repeated field comes with five
 * accessors (whole list, element, count, OrBuilder list and OrBuilder element), while each single
 * sub-message comes with a has-check, a getter and an OrBuilder getter.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface PBSDKTransfer$UploadDataOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasStatmainid();
  
  public abstract String getStatmainid();
  
  /**
   * A raw List whose elements are PBSDKData$NetResult. With no has-check for repeated fields, an
   * empty list and an absent field look the same.
   */
  public abstract List getNetResultsList();
  
  /**
   * The index must lie from 0 to getNetResultsCount() minus one, and the same holds for every
   * indexed getter below against its own count.
   */
  public abstract PBSDKData$NetResult getNetResults(int index);
  
  public abstract int getNetResultsCount();
  
  public abstract List getNetResultsOrBuilderList();
  
  public abstract PBSDKData$NetResultOrBuilder getNetResultsOrBuilder(int index);
  
  public abstract List getDefinedLogsList();
  
  public abstract PBSDKData$DefinedLog getDefinedLogs(int index);
  
  public abstract int getDefinedLogsCount();
  
  public abstract List getDefinedLogsOrBuilderList();
  
  public abstract PBSDKData$DefinedLogOrBuilder getDefinedLogsOrBuilder(int index);
  
  public abstract boolean hasDevInfo();
  
  public abstract PBSDKData$DeviceInfo getDevInfo();
  
  public abstract PBSDKData$DeviceInfoOrBuilder getDevInfoOrBuilder();
  
  public abstract List getIosLagList();
  
  public abstract PBSDKData$IosLag getIosLag(int index);
  
  public abstract int getIosLagCount();
  
  public abstract List getIosLagOrBuilderList();
  
  public abstract PBSDKData$IosLagOrBuilder getIosLagOrBuilder(int index);
  
  /**
   * Unlike in ConfigRequest, crashInfos here is a single optional message rather than a list, so
   * it has no count or index form.
   */
  public abstract boolean hasCrashInfos();
  
  public abstract PBSDKData$CrashLog getCrashInfos();
  
  public abstract PBSDKData$CrashLogOrBuilder getCrashInfosOrBuilder();
  
  /**
   * Defined crash logs stay repeated here, even though crashInfos above is single.
   */
  public abstract List getDefinedCrashInfosList();
  
  public abstract PBSDKData$DefinedCrashLog getDefinedCrashInfos(int index);
  
  public abstract int getDefinedCrashInfosCount();
  
  public abstract List getDefinedCrashInfosOrBuilderList();
  
  public abstract PBSDKData$DefinedCrashLogOrBuilder getDefinedCrashInfosOrBuilder(int index);
  
  /**
   * The interaction result is a single optional sub-message; read hasInteract first, because the
   * getter returns a default instance when it is unset.
   */
  public abstract boolean hasInteract();
  
  public abstract PBSDKData$InteractResult getInteract();
  
  public abstract PBSDKData$InteractResultOrBuilder getInteractOrBuilder();
  
  public abstract List getSessionsList();
  
  public abstract PBSDKData$Session getSessions(int index);
  
  public abstract int getSessionsCount();
  
  public abstract List getSessionsOrBuilderList();
  
  public abstract PBSDKData$SessionOrBuilder getSessionsOrBuilder(int index);
  
  public abstract List getWebviewResultList();
  
  public abstract PBSDKData$WebviewResult getWebviewResult(int index);
  
  public abstract int getWebviewResultCount();
  
  public abstract List getWebviewResultOrBuilderList();
  
  public abstract PBSDKData$WebviewResultOrBuilder getWebviewResultOrBuilder(int index);
  
  public abstract List getActionResultsList();
  
  public abstract PBSDKData$ActionResult getActionResults(int index);
  
  public abstract int getActionResultsCount();
  
  public abstract List getActionResultsOrBuilderList();
  
  public abstract PBSDKData$ActionResultOrBuilder getActionResultsOrBuilder(int index);
  
  public abstract List getActionActivityResultList();
  
  public abstract PBSDKData$ActionActivityResult getActionActivityResult(int index);
  
  public abstract int getActionActivityResultCount();
  
  public abstract List getActionActivityResultOrBuilderList();
  
  public abstract PBSDKData$ActionActivityResultOrBuilder getActionActivityResultOrBuilder(int index);
  
  /**
   * activityResults is also a single optional message, despite its plural name.
   */
  public abstract boolean hasActivityResults();
  
  public abstract PBSDKData$ActivityResult getActivityResults();
  
  public abstract PBSDKData$ActivityResultOrBuilder getActivityResultsOrBuilder();
  
  public abstract List getWebviewCrashList();
  
  public abstract PBSDKData$WebviewCrash getWebviewCrash(int index);
  
  public abstract int getWebviewCrashCount();
  
  public abstract List getWebviewCrashOrBuilderList();
  
  public abstract PBSDKData$WebviewCrashOrBuilder getWebviewCrashOrBuilder(int index);
  
  /**
   * Two long times, each with a has-check; an unset one reads as 0.
   */
  public abstract boolean hasMonitorTime();
  
  public abstract long getMonitorTime();
  
  public abstract boolean hasConMonitorTime();
  
  public abstract long getConMonitorTime();
}
