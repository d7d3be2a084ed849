package com.solletia.player.core.prefs;

public class CloudSpaceUtil {
}
