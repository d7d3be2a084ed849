package com.solletia.player.core.tuitui.webtt;

import com.solletia.player.core.api.mapping.WebTTCmd;
import com.solletia.player.core.api.mapping.result.TTRspGetShareList;
import com.solletia.player.core.api.mapping.result.TTRspGetUserInfo;
import com.solletia.player.core.api.mapping.result.TTRspJoinRoom;
import com.solletia.player.core.api.mapping.result.TTRspKeepAlive;
import com.solletia.player.core.api.mapping.result.TTRspSendFile;
import com.solletia.player.core.api.mapping.result.TTRspShareFileList;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardExitRoom;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFile;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFileThumb;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardShareFile;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardText;
import com.solletia.player.core.api.mapping.result.TTRspSystemMessage;

import java.util.Map;

/**
 * 网络推推服务器回应的解码
 */
public interface IWebTTDecoder {

	interface IWebTTDecoderListener {
		void onFileThumb(TTRspSvrForwardFileThumb rsp);

		void onGetShareFileList(TTRspGetShareList rsp);

		void onGetUserInfo(TTRspGetUserInfo rsp);

		void onIntoRoom(TTRspJoinRoom rsp);

		void onKeepAlive(TTRspKeepAlive rsp);

		void onNewFile(TTRspSvrForwardFile rsp);

		void onNewMessage(TTRspSvrForwardText rsp);

		void onNewShareFileList(TTRspSvrForwardShareFile rsp);

		void onRecvSystemMsg(TTRspSystemMessage rsp);

		void onResponseError();

		void onSendFileRsp(TTRspSendFile rsp);

		void onSendShareFileListRsp(TTRspShareFileList rsp);

		void onSendTextRsp(WebTTCmd cmd);

		void onUserExitRoom(TTRspSvrForwardExitRoom rsp);
	}

	WebTTCmd decode(int statusCode, Map<String, String> headParams, String body);

	void setListener(IWebTTDecoderListener listener);
}
