package com.solletia.player.activity.tuitui.chat.model;

/**
 * One row of the web chat list: a message sent by this user or received from the room.
 */
public class ChatMessage {
	public int connectionId;
	public boolean isSender;
	/** 1 text/share, 20 file, 100 share list */
	public int msgType;
	public CharSequence content;
	public CharSequence notice;
	public CharSequence targetNames;
	public int deviceIconRes;
	public String address;
	public String senderName;
	public String nickName;
	public String avatarUrl;
	public String senderHeadUrl;
	public String thumbUrl;
	public int sex;
	public boolean isPrivate;
	public boolean isOnline = true;
	public boolean isSystem;
	public boolean hasBubble = true;
	public boolean clicked;
	/** 0 sent, 1 failed, 2 sending */
	public int sendState;
	public int receiveState;
	public int textColor;
	public int imageId;
	/** the WebTTMsg of an own message, the received data of another's */
	public Object data;
}
