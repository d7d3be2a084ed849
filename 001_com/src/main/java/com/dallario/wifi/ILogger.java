package com.dallario.wifi;

/**
 * 日志接口，由接入方实现，用于接收SDK的运行日志
 */
public interface ILogger {

	public void log(String message);
}
