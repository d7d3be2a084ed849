package com.solletia.player.activity.tuitui.chat.dispatch;

/**
 * Where a resource handed to ChatDispatcher comes from: 0 local chat, 1 web room, 2 web room robot.
 */
public class ChatMessageInfo {
	public final int source;

	public ChatMessageInfo(int source) {
		this.source = source;
	}
}
