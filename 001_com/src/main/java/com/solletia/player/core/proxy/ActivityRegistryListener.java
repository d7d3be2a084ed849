package com.solletia.player.core.proxy;

/**
 * 界面代理的接收者: the player side of ActivityRegistry, set by the main screen.
 */
public class ActivityRegistryListener {
}
