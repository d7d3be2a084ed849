/*
 * Callback returning a peer command's execution status with its byte result.
 */
package com.solletia.nscreen.client;

/**
 * 从Peer服务端获取命令执行的执行状态，如安装、启动、卸载应用。
 *
 */
public interface IPeerListener {
	int onMessage(int type, byte[] result, int len);
};
