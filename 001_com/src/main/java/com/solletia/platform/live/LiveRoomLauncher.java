package com.solletia.platform.live;

public class LiveRoomLauncher {
}
