package com.solletia.player.core.proxy;

/**
 * 缩略图管理的接收者: the player side of ThumbManager, set by the main screen.
 */
public class ThumbManagerListener {
}
