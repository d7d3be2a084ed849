package com.solletia.player.activity.tuitui.chat.plugin;

import android.content.Intent;

import com.solletia.player.activity.model.SelectionItemBase;

import java.util.List;

/**
 * What a chat plug-in hands back to the chat: picked files and recorded videos to send.
 */
public interface ChatPluginCallback {
	void onFilePicked(Intent data, List<SelectionItemBase> list);

	void onRecordCancelled(ChatPlugin plugin);

	void onVideoRecorded(String videoFilePath, String thumbFilePath);
}
