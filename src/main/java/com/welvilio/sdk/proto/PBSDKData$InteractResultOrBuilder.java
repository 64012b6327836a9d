/*
 * Read-only accessors of an interaction result made only of four repeated fields: lag samples,
 * memory and CPU samples, method timings and thread records. Each field is read the same way: by
 * index, by count, or as a raw List of messages or of OrBuilder views. None of them has a
 * has-check, so an empty list means nothing was recorded.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface PBSDKData$InteractResultOrBuilder
  extends MessageOrBuilder
{
  /**
   * Valid indexes run from 0 to getLagResultCount() minus one. The same rule holds for the other
   * three indexed getters.
   */
  public abstract PBSDKData$LagResult getLagResult(int index);

  public abstract int getLagResultCount();

  public abstract List getLagResultList();

  public abstract PBSDKData$LagResultOrBuilder getLagResultOrBuilder(int index);

  public abstract List getLagResultOrBuilderList();

  public abstract PBSDKData$MemoryCpuInfo getMemoryCpuInfo(int index);

  public abstract int getMemoryCpuInfoCount();

  public abstract List getMemoryCpuInfoList();

  public abstract PBSDKData$MemoryCpuInfoOrBuilder getMemoryCpuInfoOrBuilder(int index);

  public abstract List getMemoryCpuInfoOrBuilderList();

  public abstract PBSDKData$MethodInfo getMethodInfos(int index);

  public abstract int getMethodInfosCount();

  public abstract List getMethodInfosList();

  public abstract PBSDKData$MethodInfoOrBuilder getMethodInfosOrBuilder(int index);

  public abstract List getMethodInfosOrBuilderList();

  public abstract PBSDKData$ThreadInfo getThreads(int index);

  public abstract int getThreadsCount();

  public abstract List getThreadsList();

  public abstract PBSDKData$ThreadInfoOrBuilder getThreadsOrBuilder(int index);

  public abstract List getThreadsOrBuilderList();
}
