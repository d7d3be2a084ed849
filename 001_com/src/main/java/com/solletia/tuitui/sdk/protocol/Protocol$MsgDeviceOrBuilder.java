/*
 * Read-only view of a device record message, which both the message and its builder can implement
 * so callers read either the same way. Text fields have a String getter and a ByteString getter
 * over the same value. Numeric fields are int and the AP-creator flag is boolean. Each field also
 * has a has method, because a getter alone cannot tell an unset field from one set to its default
 * value.
 */
package com.solletia.tuitui.sdk.protocol;

import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.ByteString;

public abstract interface Protocol$MsgDeviceOrBuilder extends MessageOrBuilder
{
  public abstract String getAppManufacturer();

  /**
   * Gives the same value as getAppManufacturer as raw bytes, for passing it on without decoding it
   * to a String.
   */
  public abstract ByteString getAppManufacturerBytes();

  public abstract String getAppName();

  public abstract ByteString getAppNameBytes();

  public abstract String getAppPkg();

  public abstract ByteString getAppPkgBytes();

  public abstract int getCatPort();

  public abstract int getCatStatus();

  public abstract String getDeviceManufacturer();

  public abstract ByteString getDeviceManufacturerBytes();

  public abstract String getDeviceModel();

  public abstract ByteString getDeviceModelBytes();

  public abstract int getDeviceType();

  public abstract String getExtra();

  public abstract ByteString getExtraBytes();

  public abstract String getGuid();

  public abstract ByteString getGuidBytes();

  public abstract String getHost();

  public abstract ByteString getHostBytes();

  public abstract int getIdOnServer();

  public abstract boolean getIsApCreator();

  public abstract int getTcpPort();

  public abstract int getUdpPort();

  public abstract String getUserAvatarUrl();

  public abstract ByteString getUserAvatarUrlBytes();

  public abstract String getUserName();

  public abstract ByteString getUserNameBytes();

  /**
   * True only when the field was present, even if its value equals the default.
   */
  public abstract boolean hasAppManufacturer();

  public abstract boolean hasAppName();

  public abstract boolean hasAppPkg();

  public abstract boolean hasCatPort();

  public abstract boolean hasCatStatus();

  public abstract boolean hasDeviceManufacturer();

  public abstract boolean hasDeviceModel();

  public abstract boolean hasDeviceType();

  public abstract boolean hasExtra();

  public abstract boolean hasGuid();

  public abstract boolean hasHost();

  public abstract boolean hasIdOnServer();

  public abstract boolean hasIsApCreator();

  public abstract boolean hasTcpPort();

  public abstract boolean hasUdpPort();

  public abstract boolean hasUserAvatarUrl();

  public abstract boolean hasUserName();
}
