package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.dc;
import com.google.protobuf.g;

/**
 * Read view of a resource message. Each field has a has... check, and unset getters return
 * defaults. contentSize and sendTime are longs. getDevice returns the nested device message, while
 * getDeviceOrBuilder gives the same fields through the read-only interface, which suits code that
 * may hold either a message or a builder.
 */
public abstract interface Protocol$MsgResouceOrBuilder extends dc
{
  public abstract String getAppAction();

  public abstract g getAppActionBytes();

  public abstract String getAppDownloadUrl();

  public abstract g getAppDownloadUrlBytes();

  public abstract String getAppSchema();

  public abstract g getAppSchemaBytes();

  public abstract String getContent();

  public abstract g getContentBytes();

  public abstract long getContentSize();

  public abstract Protocol$MsgDevice getDevice();

  public abstract Protocol$MsgDeviceOrBuilder getDeviceOrBuilder();

  public abstract String getMime();

  public abstract g getMimeBytes();

  public abstract String getMsgAppClzName();

  public abstract g getMsgAppClzNameBytes();

  public abstract String getMsgAppPkgName();

  public abstract g getMsgAppPkgNameBytes();

  public abstract int getMsgID();

  public abstract String getPluginMsgButton();

  public abstract g getPluginMsgButtonBytes();

  public abstract String getPreViewData();

  public abstract g getPreViewDataBytes();

  public abstract String getResourceBaseUrl();

  public abstract g getResourceBaseUrlBytes();

  public abstract long getSendTime();

  public abstract String getTitle();

  public abstract g getTitleBytes();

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
