package com.solletia.tuitui.sdk.model;

import com.solletia.tuitui.network.TTConnection;

import java.io.BufferedOutputStream;
import java.util.Arrays;

/**
 * 一个文件传输任务：发送方 (isSender) 在 HTTP 服务端提供文件，接收方以 HTTP 客户端下载
 */
public class TTTaskInfo implements Cloneable {

	public enum TaskStatus {
		PENDING, PENDING_BIG_FILE, PENDING_BIG_FILE_IN_RECV_QUEUE, CLIENT_CAN_DOWNLOAD, RUNNING, SUCESS, FAILED,
		CANCELD_BY_SERVER
	}

	public int taskId;

	public int localMsgId;

	public int remoteMsgId;

	public boolean isSender;

	public boolean isBigFile;

	public TaskStatus status = TaskStatus.PENDING;

	/** 已传输字节数 */
	public long current;

	/** 总字节数 */
	public long total;

	public boolean isFirstRecv = true;

	/** 接收方：对方 HTTP 服务的基地址 */
	public String baseUrl;

	public String localGuid;

	/** 接收方：保存路径 */
	public String saveFilePath;

	/** 发送方：要发送的文件 */
	public String[] filePathOnServer;

	public String thumbUrl;

	public TTDevice remoteDevice;

	public TTChatMessage msg;

	public TTConnection tcpCmdConn;

	public TTConnection httpConn;

	public BufferedOutputStream ostream;

	/** 百分比进度，总长未知时为 0 */
	public int getProgress() {
		if (total <= 0) {
			return 0;
		}
		return (int) (current * 100 / total);
	}

	@Override
	public String toString() {
		return "TTTaskInfo id:" + taskId + " status:" + status + " localMsgId:" + localMsgId + " remoteMsgId:"
				+ remoteMsgId + " " + current + "/" + total + " sender:" + isSender + " files:"
				+ Arrays.toString(filePathOnServer) + " save:" + saveFilePath;
	}

	@Override
	public TTTaskInfo clone() throws CloneNotSupportedException {
		return (TTTaskInfo) super.clone();
	}
}
