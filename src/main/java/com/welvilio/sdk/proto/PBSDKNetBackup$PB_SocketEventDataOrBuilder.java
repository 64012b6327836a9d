/*
 * Read-only view of one socket event record: type, the field s, local and remote ip and port as
 * ints, start and end times split into seconds and microseconds, a background flag, raw content
 * bytes, an error code, and thread and process ids. Each field is optional with its own has-check,
 * and the getter of an unset field returns the protobuf default rather than null.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.ByteString;

public abstract interface PBSDKNetBackup$PB_SocketEventDataOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasType();
  
  public abstract int getType();
  
  public abstract boolean hasS();
  
  public abstract int getS();
  
  public abstract boolean hasLocalIP();
  
  public abstract int getLocalIP();
  
  public abstract boolean hasLocalPort();
  
  public abstract int getLocalPort();
  
  public abstract boolean hasRemoteIp();
  
  public abstract int getRemoteIp();
  
  public abstract boolean hasRemotePort();
  
  public abstract int getRemotePort();
  
  public abstract boolean hasStartSec();
  
  public abstract int getStartSec();
  
  public abstract boolean hasStartUsec();
  
  public abstract int getStartUsec();
  
  public abstract boolean hasEndSec();
  
  public abstract int getEndSec();
  
  public abstract boolean hasEndUsec();
  
  public abstract int getEndUsec();
  
  public abstract boolean hasBackground();
  
  public abstract boolean getBackground();
  
  /**
   * Content stays as an immutable ByteString and is not decoded; when it is unset, the getter
   * returns the empty ByteString.
   */
  public abstract boolean hasContent();
  
  public abstract ByteString getContent();
  
  public abstract boolean hasErrCode();
  
  public abstract int getErrCode();
  
  public abstract boolean hasTid();
  
  public abstract int getTid();
  
  public abstract boolean hasPid();
  
  public abstract int getPid();
}
