package com.solletia.player.core.proxy;

/**
 * 网络代理的接收者: the player side of NetworkProxy, set by the main screen.
 */
public class NetworkProxyListener {
}
