package com.solletia.tuitui.network;

import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.SendHandle;
import com.solletia.tuitui.network.serveable.EndpointAddress;

/**
 * 业务层的一个连接（TCP 会话或 HTTP 会话），由 NetworkService 按传输层的会话 ID 创建。
 * 状态 3 表示已认证（对方已进入房间）。
 */
public class TTConnection {

	/** 传输层会话的远端 */
	public static class Channel {
		private final EndpointAddress remote;

		Channel(EndpointAddress remote) {
			this.remote = remote;
		}

		public EndpointAddress getRemoteAddress() {
			return remote;
		}
	}

	private final NetworkService service;

	private final long id;

	private final boolean incoming;

	private final Channel channel;

	private volatile int status;

	private volatile Object tag;

	private volatile long lastKeepAliveTime;

	TTConnection(NetworkService service, long id, boolean incoming, EndpointAddress remote) {
		this.service = service;
		this.id = id;
		this.incoming = incoming;
		this.channel = new Channel(remote);
	}

	/** 发送数据包，失败返回 null */
	public SendHandle send(EncodedPacket packet) {
		SendHandle handle = service.send(this, packet);
		if (handle != null) {
			handle.setConnection(this);
		}
		return handle;
	}

	public void close() {
		service.close(this);
	}

	public long getId() {
		return id;
	}

	/** 是否为本机服务器接受的连接 */
	public boolean isServer() {
		return incoming;
	}

	public boolean isIncoming() {
		return incoming;
	}

	/** 1 为 TCP，2 为 HTTP */
	public int getConnType() {
		return service.getTransportType();
	}

	public Channel getChannel() {
		return channel;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAuthState() {
		return status;
	}

	public void setAuthState(int state) {
		this.status = state;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/** 连接建立或收到心跳的时间 */
	public long getLastKeepAliveTime() {
		return lastKeepAliveTime;
	}

	public void setKeepAliveTime(long time) {
		this.lastKeepAliveTime = time;
	}

	public void setLastActiveTime(long time) {
		this.lastKeepAliveTime = time;
	}

	@Override
	public String toString() {
		return "TTConnection id:" + id + " incoming:" + incoming + " status:" + status + " remote:"
				+ channel.getRemoteAddress();
	}
}
