package com.solletia.tuitui.sdk.parser;

import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.network.http.NetRequest;
import com.solletia.tuitui.network.http.ReceivedData;
import com.solletia.tuitui.network.message.ClientRecvMessage;
import com.solletia.tuitui.network.message.EncodedPacket;
import com.solletia.tuitui.network.message.RequestMessage;
import com.solletia.tuitui.network.message.TranFailedMessage;
import com.solletia.tuitui.sdk.model.TTTaskInfo;

import java.util.Map;

/**
 * HTTP 解码器：服务端收到请求回调 onNewRequest，客户端收到数据回调 onClientRecvData，传输失败回调 onTranFailed
 */
public class TTHttpDecoder implements ITTDecoder {

	/** 请求头中的信息 */
	public static class Head {
		/** 请求方 GUID，头 "guid" */
		public String guid;
	}

	public static Head getHead(Map<String, String> headers) {
		Head head = new Head();
		if (headers != null) {
			head.guid = headers.get("guid");
		}
		return head;
	}

	/** 参数 msg_id，没有或不是数字时为 -1 */
	public static int getMsgId(Map<String, String> params) {
		if (params == null || params.get("msg_id") == null) {
			return -1;
		}
		try {
			return Integer.parseInt(params.get("msg_id").trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static String getTypeParam(Map<String, String> params) {
		return params == null ? null : params.get("type");
	}

	@Override
	public void decode(TTConnection conn, EncodedPacket packet) {
		if (packet instanceof RequestMessage) {
			RequestMessage r = (RequestMessage) packet;
			NetRequest req = new NetRequest();
			req.uri = r.uri;
			req.headers = r.headers;
			req.params = r.parms;
			onNewRequest(conn, req);
		} else if (packet instanceof ClientRecvMessage) {
			onClientRecvData(conn, (ClientRecvMessage) packet);
		} else if (packet instanceof TranFailedMessage) {
			TranFailedMessage f = (TranFailedMessage) packet;
			// a non-200 answer means the server no longer has the task
			onTranFailed(conn, (TTTaskInfo) f.tag, f.failed);
		}
	}

	@Override
	public void setLocalhost(String localhost) {
	}

	public void onNewRequest(TTConnection conn, NetRequest req) {
	}

	public void onClientRecvData(TTConnection conn, ReceivedData rsp) {
	}

	public void onTranFailed(TTConnection conn, TTTaskInfo task, boolean canceledByServer) {
	}
}
