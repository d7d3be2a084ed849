package com.solletia.player.core.proxy;

/**
 * 存储代理的接收者: the player side of StorageProxy, set by the main screen.
 */
public class StorageProxyListener {
}
