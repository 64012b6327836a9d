/*
 * Read view of a result that holds one optional ActivityInfo, readable as a message or as an
 * OrBuilder view, with hasActivity telling whether it is set.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PBSDKData$ActivityResultOrBuilder
  extends MessageOrBuilder
{
  public abstract PBSDKData$ActivityInfo getActivity();

  public abstract PBSDKData$ActivityInfoOrBuilder getActivityOrBuilder();

  public abstract boolean hasActivity();
}
