package com.solletia.player.widget.adapter.data;

public class DeviceItem {
}
