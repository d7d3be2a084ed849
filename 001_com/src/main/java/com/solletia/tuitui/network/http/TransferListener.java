package com.solletia.tuitui.network.http;

import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.SendHandle;

/**
 * 发送进度监听
 */
public interface TransferListener {

	void onMessageProgressChanged(SendHandle sendHandle, EncodedPacket message, long current, long total);

	void onMessageProgressComplete(SendHandle sendHandle, EncodedPacket message);

	void onMessageFailure(SendHandle sendHandle, EncodedPacket message);
}
