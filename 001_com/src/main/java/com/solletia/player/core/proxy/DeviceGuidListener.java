package com.solletia.player.core.proxy;

/**
 * 设备标识代理的接收者: the player side of DeviceGuidProvider, set by the main screen.
 */
public class DeviceGuidListener {
}
