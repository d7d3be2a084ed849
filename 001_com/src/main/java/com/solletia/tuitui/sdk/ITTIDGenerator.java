package com.solletia.tuitui.sdk;

/**
 * 用于消息和设备的ID生成
 */
public interface ITTIDGenerator {
	
	/**
	 * 设置消息ID的初始值
	 */
	public void setInitMsgId(int msgId);
	
	/**
	 * 获取一个新的消息ID
	 */
	int newMessageId();
	
	/**
	 * 获取一个新的设备ID
	 */
	int newDeviceId();
	
	/**
	 * 获取一个新的任务ID
	 */
	int newTaskId();
}
