/*
 * Bundles a scanned device with the list of connected devices so both fit in one handler message
 * under code 3.
 */
package com.solletia.player.activity.tuitui;

import com.solletia.tuitui.sdk.model.TTDevice;

import java.util.List;

/**
 * 扫描到的设备和设备列表
 */
class DeviceScanResult {

  public TTDevice device;

  public List<TTDevice> devices;

  public DeviceScanResult(TTDevice device, List<TTDevice> devices) {
    this.device = device;
    this.devices = devices;
  }

}
