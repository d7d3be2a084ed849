/*
 * Reacts to the end of each queued send and keeps the send queue moving. On failure or completion
 * it asks the bootstrap to send the next queued message; progress updates are ignored. When a file
 * message that is not being forwarded completes, it registers HTTP send tasks so receivers can
 * fetch the file: one for the connection's remote device when this device runs the TCP server,
 * otherwise one per other connected client.
 */
package com.solletia.tuitui.sdk;

import com.solletia.tuitui.util.TTLogger;
import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.SendHandle;
import com.solletia.tuitui.network.http.TransferListener;
import com.solletia.tuitui.sdk.model.TTDevice;
import com.solletia.tuitui.sdk.network.ConnectionTag;

import java.util.List;

class TTBootstrapResourceSendListener implements TransferListener {

	private TTBootstrap bootstrap;

	TTBootstrapResourceSendListener(TTBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	@Override
	public void onMessageFailure(SendHandle sendHandle,
			EncodedPacket encodedPacket) {
		TTLogger.debug("TTBootstrap", "mf onMessageFailure");

		// A failed message gets no HTTP task; the queue just advances so one failure does not hold
		// up later messages.
		bootstrap.sendNextRes();

	}

	@Override
	public void onMessageProgressChanged(SendHandle sendHandle,
			EncodedPacket encodedPacket, long progress, long max) {

	}

	@Override
	public void onMessageProgressComplete(SendHandle sendHandle,
			EncodedPacket encodedPacket) {

		TTLogger.debug("TTBootstrap", "mf onMessageProgressComplete \u662f\u5426\u8f6c\u53d1\uff1a"
				+ encodedPacket.forward);

		// Takes the bundle at the head of the processing queue as the message that just finished;
		// sendNextRes is called only after the HTTP tasks are added, so the head has not moved
		// yet.
		TTBootstrapMsgBundle msgBundle = bootstrap.mMsgSendQueue
				.getFirstProcessing();

		if (msgBundle.res.isTypeFile()) {// 发送文件
			if (!encodedPacket.forward) { // 不是转发数据就要加入到HTTP
				if (bootstrap.isTcpStarted()) { // 开启了TCP服务，说明自己是服务器，这是发给客户端的Http请求
					TTDevice remote = ((ConnectionTag) msgBundle.conn.getTag()).remoteDevice;
					TTLogger.debug("TTBootstrap",
							"\u6587\u4ef6\u7c7b\u578b\u7684\u6d88\u606f\u53d1\u9001\u5b8c\u6bd5\uff0c\u5f53\u524d\u4e3a\u670d\u52a1\u5668,\u4e14\u4e0d\u662f\u8f6c\u53d1\uff0c\u6dfb\u52a0\u4e00\u4e2a\u4efb\u52a1\u5230http\u670d\u52a1 remote:"
									+ remote);
					// The task is bound to the connection the packet went out on and serves the
					// file from its path on disk.
					bootstrap.mHttpService.addNewSendTask(
							sendHandle.getConnection(), msgBundle.res, remote,
							msgBundle.res.getResourcePathOnDisk());
				} else { // 当前是客户端
					TTLogger.debug("TTBootstrap",
							"\u6587\u4ef6\u7c7b\u578b\u7684\u6d88\u606f\u53d1\u9001\u5b8c\u6bd5\uff0c\u5f53\u524d\u4e3a\u5ba2\u6237\u7aef\uff0c\u4e14\u4e0d\u662f\u8f6c\u53d1\uff0c\u4e3a\u6bcf\u4e2a\u5176\u4ed6\u5ba2\u6237\u7aef\u6dfb\u52a0\u4efb\u52a1\u5230Http\u670d\u52a1");
					// 为每一个非本地的设备添加一个任务到Http发送
					List<TTDevice> clients = bootstrap
							.getOtherConnectedClientsNoLocal();
					if (clients != null && clients.size() >= 0) {
						TTLogger.error("TTBootstrap", "\u5176\u4ed6\u5ba2\u6237\u7aef\u6570\u91cf:" + clients.size());
						// With an empty client list the loop adds no task.
						for (TTDevice client : clients) {
							TTLogger.debug("TTBootstrap", "\u4e3a\u5ba2\u6237\u7aef\u6dfb\u52a0\u4efb\u52a1device:" + client);
							bootstrap.mHttpService.addNewSendTask(
									sendHandle.getConnection(), msgBundle.res, client,
									msgBundle.res.getResourcePathOnDisk());
						}
					} else {
						TTLogger.error("TTBootstrap", "\u6ca1\u6709\u5176\u4ed6\u5ba2\u6237\u7aef");
					}
				}
			}
		}
		// Runs for every completed message, file or not, so the queue always advances.
		bootstrap.sendNextRes();
	}
}
