package com.solletia.tuitui.network.message;

import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.network.http.TransferListener;

/**
 * 一次发送的句柄：传输层报告进度、完成或失败，转给设置的 TransferListener。
 * 监听器在发送结束之后才设置时，结束的结果在设置时补发。
 */
public abstract class SendHandle {

	private final long id;

	private final EncodedPacket packet;

	private TTConnection connection;

	private TransferListener listener;

	/** 0 发送中，1 完成，2 失败 */
	private int state;

	protected SendHandle(long id, EncodedPacket packet) {
		this.id = id;
		this.packet = packet;
	}

	/** 发送所用会话的 ID */
	public long getId() {
		return id;
	}

	public EncodedPacket getPacket() {
		return packet;
	}

	public TTConnection getConnection() {
		return connection;
	}

	public void setConnection(TTConnection connection) {
		this.connection = connection;
	}

	public void setTransferListener(TransferListener l) {
		int s;
		synchronized (this) {
			listener = l;
			s = state;
		}
		if (l != null && s == 1) {
			l.onMessageProgressComplete(this, packet);
		} else if (l != null && s == 2) {
			l.onMessageFailure(this, packet);
		}
	}

	public void setSendListener(TransferListener l) {
		setTransferListener(l);
	}

	public void onProgress(long total, long sent) {
		TransferListener l = listener;
		if (l != null) {
			l.onMessageProgressChanged(this, packet, sent, total);
		}
	}

	public void onComplete() {
		TransferListener l;
		synchronized (this) {
			if (state != 0) {
				return;
			}
			state = 1;
			l = listener;
		}
		if (l != null) {
			l.onMessageProgressComplete(this, packet);
		}
	}

	public void onError(Throwable exp) {
		TransferListener l;
		synchronized (this) {
			if (state != 0) {
				return;
			}
			state = 2;
			l = listener;
		}
		if (l != null) {
			l.onMessageFailure(this, packet);
		}
	}

	/** 数据已全部写出 */
	public void complete() {
		onComplete();
	}
}
