package com.solletia.player.core.proxy;

/**
 * 缩略图代理的接收者: the player side of ThumbProxy, set by the main screen.
 */
public class ThumbProxyListener {
}
