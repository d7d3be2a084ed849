/*
 * Hands out increasing integer IDs for messages, tasks and devices. The counters are static, so
 * every instance draws from the same sequence, and each counter has its own lock object.
 */
package com.solletia.tuitui.sdk;

import com.solletia.tuitui.util.TTLogger;

/**
  *     TTIDGenerator 是消息、设备以及任务ID的生成器.
 */
public class TTIDGenerator implements ITTIDGenerator {
	static final String TAG = "TTIDGenerator";
	/**
	 * Each counter is incremented before it is returned, so the first ID handed out is 1.
	 */
	private static int sMsgIdCounter = 0; // 消息ID 初始为1
	private static int sTaskIdCounter = 0; // 任务ID 初始为1 
	private static int sDeviceIdCounter = 0; // 设备ID 初始为1
	static Integer sMsgIdLocker = 0; // 消息ID生成器的锁
	static Integer sTaskIdLocker = 0; // 任务ID生成器的锁
	static Integer sResIdLocker = 0; // 资源ID生成器的锁、目前暂时无用
	static Integer sDeviceIdLocker = 0; // 设备ID生成器的锁

	@Override
	public int newDeviceId() {
		synchronized (sDeviceIdLocker) {
			sDeviceIdCounter++;
			TTLogger.log(TAG, "newDeviceId:" + sDeviceIdCounter);
			return sDeviceIdCounter;
		}
	}

	@Override
	public int newMessageId() {
		synchronized (sMsgIdLocker) {
			int msgId = ++sMsgIdCounter;
			TTLogger.log(TAG, "newMessageId:" + msgId);
			return msgId;
		}
		
	}

	@Override
	public int newTaskId() {
		synchronized (sTaskIdLocker) {
			sTaskIdCounter++;
			TTLogger.log(TAG, "newTaskId:" + sTaskIdCounter);
			return sTaskIdCounter;
		}
	}

	@Override
	public void setInitMsgId(int initMsgId) {
		sMsgIdCounter = initMsgId;
	}
}
