/*
 * Read-only view of the header's three fixed32 fields, each paired with a has method that tells a
 * set field from its default.
 */
package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.MessageOrBuilder;

public abstract interface Protocol$MsgHeadOrBuilder extends MessageOrBuilder
{
  public abstract int getBodyLen();

  public abstract int getFlag();

  public abstract int getMsgType();

  public abstract boolean hasBodyLen();

  public abstract boolean hasFlag();

  public abstract boolean hasMsgType();
}
