/*
 * Receives results from chat plugins and turns them into outgoing chat messages sent through the
 * owning TTChatFragment. Picked files are converted in bulk by ChatMessageUtils, while a recorded
 * video is built into a single message here. A cancelled recording only hides the input panel.
 */
package com.solletia.player.activity.tuitui.chat;

import android.content.Intent;
import android.widget.Toast;

import com.solletia.player.activity.model.SelectionItemBase;
import com.solletia.player.activity.tuitui.chat.plugin.ChatPlugin;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Log;
import com.solletia.tuitui.sdk.model.TTChatMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ChatPluginCallback implements com.solletia.player.activity.tuitui.chat.plugin.ChatPluginCallback {
	
	private static final String TAG = "TTChatFragment";
	
	final TTChatFragment fragment;
	
	ChatPluginCallback(TTChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFilePicked(Intent data, List<SelectionItemBase> list) {
		// Nothing is sent for an empty pick or while the fragment is not connected.
		if (list == null || list.size() == 0) 
			return;
		
		if (!fragment.isConnected())
			return;
	
		Log.d(TAG, "onFilePicked files count:" + list.size());
		List<TTChatMessage> msgs =
				ChatMessageUtils.toChatMessages(list, fragment.getChatService().getIdGen());
		fragment.sendMessages(msgs);
	}

	@Override
	public void onRecordCancelled(ChatPlugin plugin) {
		fragment.setPanelShown(false);
	}

	@Override
	public void onVideoRecorded(String videoFilePath, String thumbFilePath) {
		// Unlike the disconnected case, a missing chat service is reported to the user with a
		// toast.
		if (fragment.getChatService() == null) {
			Toast.makeText(fragment.getActivity(), "服务没有初始化", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!fragment.isConnected()) {
			return;
		}
		// Any exception while building or sending the video message is logged, and the message is
		// dropped.
		try {
			String videoTitle = FileUtils.getFileTitle(videoFilePath);
			File f = new File(videoFilePath);
			long fileSize = f.length();
			
			TTChatMessage msg = new TTChatMessage(true);
			msg.setTitle(videoTitle);
			msg.setContentSize(fileSize);
			msg.setId(fragment.getChatService().newMessageId());
			// The recording is sent as type 23, with the file's own length as its size and, when
			// one is given, the thumbnail as its preview.
			msg.setType(23);
			
			List<TTChatMessage> chatMessages = new ArrayList<TTChatMessage>();
			String[] resPaths = { videoFilePath };
			msg.setResourcePathOnDisk(resPaths);
			
			if (thumbFilePath != null) {
				msg.setPreviewPathOnDisk(thumbFilePath);
			}
			chatMessages.add(msg);
			fragment.sendMessages(chatMessages);

		} catch (Exception e) {
			Log.e(TAG, "onVideoRecorded error:" + e.getMessage());
		}		
	}
}
