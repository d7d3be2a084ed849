package com.solletia.player.core.tuitui.webtt;

import java.util.List;

/**
 * A request that WebTTMsgSenderQueue sends to the web room.
 * type 0 text, 1 file, 2 share list, 4 another user's share list.
 */
public class WebTTMsg {
	public final int type;
	/** the text, a TTReqSendFileData, a list of TTReqShareFileData or a TTReqGetShareListData */
	public Object msg;
	/** the chat row that shows this message */
	public Object tag;
	public boolean isPrivate;
	public List<Integer> targetConnectionIds;
	public int msgType = -1;

	public WebTTMsg(int type) {
		this.type = type;
	}
}
