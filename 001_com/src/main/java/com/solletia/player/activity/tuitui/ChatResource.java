/*
 * Pairs a connection with a chat message so both travel as one Message.obj (code 8) from the
 * service observer to the controller's handler.
 */
package com.solletia.player.activity.tuitui;

import com.solletia.tuitui.network.TTConnection;
import com.solletia.tuitui.sdk.model.TTChatMessage;

/**
 * 聊天返回
 */
class ChatResource {

  public TTConnection connection;

  public TTChatMessage chatMessage;

  public ChatResource(TTConnection connection, TTChatMessage chatMessage) {
    this.connection = connection;
    this.chatMessage = chatMessage;
  }
}
