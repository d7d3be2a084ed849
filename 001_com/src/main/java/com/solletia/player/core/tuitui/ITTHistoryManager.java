package com.solletia.player.core.tuitui;

import com.solletia.tuitui.sdk.model.TTChatMessage;

import java.util.Iterator;
import java.util.List;

/**
 * 推推聊天历史记录
 */
public interface ITTHistoryManager {

	/** 最后一条消息的id, 0 when there is none */
	int getLastMsgId();

	void save(TTChatMessage msg);

	/** 更新已保存的消息(如接收文件的保存路径) */
	void update(TTChatMessage msg);

	/** 下次从最新一条开始读 */
	void resetCursor();

	/** 读下一页(最多limit条, newest first), returns whether older ones remain */
	boolean getMessages(List<TTChatMessage> result);

	int getMessageCount();

	boolean hasMoreMessage();

	void setLimit(int limit);

	/** 删除这些消息, each told apart by its id, its direction and its remote device */
	boolean delete(Iterator<TTChatMessage> msgs);

	boolean deleteAll();
}
