/*
 * Read-only view of a resource message that both the message and its builder can implement. It
 * exposes a resource type and text fields, each as a String and as a ByteString. It also has two
 * 64-bit values for content size and send time, an int message id, and a nested device record.
 * Every field has a has method, the only way to tell an absent field from one holding its default.
 */
package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.ByteString;

public abstract interface Protocol$MsgResouceOrBuilder extends MessageOrBuilder
{
  public abstract String getAppAction();

  public abstract ByteString getAppActionBytes();

  public abstract String getAppDownloadUrl();

  public abstract ByteString getAppDownloadUrlBytes();

  public abstract String getAppSchema();

  public abstract ByteString getAppSchemaBytes();

  public abstract String getContent();

  public abstract ByteString getContentBytes();

  public abstract long getContentSize();

  /**
   * Returns the nested device message. getDeviceOrBuilder may instead give a builder's view of it,
   * for callers that only read.
   */
  public abstract Protocol$MsgDevice getDevice();

  public abstract Protocol$MsgDeviceOrBuilder getDeviceOrBuilder();

  public abstract String getMime();

  public abstract ByteString getMimeBytes();

  public abstract String getMsgAppClzName();

  public abstract ByteString getMsgAppClzNameBytes();

  public abstract String getMsgAppPkgName();

  public abstract ByteString getMsgAppPkgNameBytes();

  public abstract int getMsgID();

  public abstract String getPluginMsgButton();

  public abstract ByteString getPluginMsgButtonBytes();

  public abstract String getPreViewData();

  public abstract ByteString getPreViewDataBytes();

  public abstract String getResourceBaseUrl();

  public abstract ByteString getResourceBaseUrlBytes();

  public abstract long getSendTime();

  public abstract String getTitle();

  public abstract ByteString getTitleBytes();

  /**
   * Returns the enum constant for the stored type; hasType reports whether one was set.
   */
  public abstract Protocol$MsgResouce$ResourceType getType();

  public abstract boolean hasAppAction();

  public abstract boolean hasAppDownloadUrl();

  public abstract boolean hasAppSchema();

  public abstract boolean hasContent();

  public abstract boolean hasContentSize();

  public abstract boolean hasDevice();

  public abstract boolean hasMime();

  public abstract boolean hasMsgAppClzName();

  public abstract boolean hasMsgAppPkgName();

  public abstract boolean hasMsgID();

  public abstract boolean hasPluginMsgButton();

  public abstract boolean hasPreViewData();

  public abstract boolean hasResourceBaseUrl();

  public abstract boolean hasSendTime();

  public abstract boolean hasTitle();

  public abstract boolean hasType();
}
