/*
 * Read-only view shared by the message and its builder, giving presence checks and getters for
 * cmd, id, tag and targetGuid, with tag and targetGuid available as either String or raw
 * ByteString.
 */
package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.ByteString;

public interface Protocol$MsgCustomCmdOrBuilder
  extends MessageOrBuilder
{
  public abstract int getCmd();
  
  public abstract int getId();
  
  public abstract String getTag();
  
  public abstract ByteString getTagBytes();
  
  public abstract String getTargetGuid();
  
  public abstract ByteString getTargetGuidBytes();
  
  public abstract boolean hasCmd();
  
  public abstract boolean hasId();
  
  public abstract boolean hasTag();
  
  public abstract boolean hasTargetGuid();
}
