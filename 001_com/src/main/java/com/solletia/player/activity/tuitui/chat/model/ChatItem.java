package com.solletia.player.activity.tuitui.chat.model;

import com.solletia.tuitui.sdk.model.TTTaskInfo;

/**
 * One row of a room's chat, made from a TTChatMessage by ChatMessageUtils; a file row follows its
 * transfer task.
 */
public class ChatItem {
	public final int id;
	public final boolean isSender;
	public final String fromDeviceManufacturer;
	public final String fromDeviceName;
	public final String senderAvatarUrl;
	public boolean isHistory;
	public String content;
	public int type;
	public String pluginMsgButton;
	public String msgAppClzName;
	public String msgAppPkgName;
	public String text;
	public String title;
	public String sizeText;
	public String filePath;
	public String previewUrl;
	public TTTaskInfo task;

	public ChatItem(int id, boolean isSender, String fromDeviceManufacturer, String fromDeviceName,
			String senderAvatarUrl) {
		this.id = id;
		this.isSender = isSender;
		this.fromDeviceManufacturer = fromDeviceManufacturer;
		this.fromDeviceName = fromDeviceName;
		this.senderAvatarUrl = senderAvatarUrl;
	}

	/** Type 1 carries text; bookmarks (2), footprints (4) and files (20 and up) open */
	public boolean isText() {
		return type == 1;
	}

	public TTTaskInfo.TaskStatus getTaskStatus() {
		return task == null ? null : task.status;
	}

	/** A received file is ready once its task has succeeded */
	public boolean isFileReady() {
		return task != null && task.status == TTTaskInfo.TaskStatus.SUCESS;
	}
}
