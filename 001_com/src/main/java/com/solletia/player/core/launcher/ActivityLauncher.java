package com.solletia.player.core.launcher;

public class ActivityLauncher {
}
