/*
 * Dispatches button actions from chat list items to the fragment by action id: opening or
 * resending a message, sharing to the room, the share mention, the user menu and removing a user.
 * Ids without a case are ignored.
 */
package com.solletia.player.activity.tuitui.chat;

import android.view.View;
import android.widget.Toast;

import com.solletia.player.activity.StringIds;
import com.solletia.player.activity.tuitui.chat.adapter.OnItemActionListener;
import com.solletia.player.activity.tuitui.chat.model.ChatMessage;

/**
 * 消息动作监听器:消息列表项按钮事件监听器
 */
class MessageActionListener implements OnItemActionListener {

    final TTWebChatFragment fragment;

    MessageActionListener(TTWebChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemAction(View parent, int actionId, Object data) {
        switch (actionId) {
            case 0: // 图片单击
                // A null data value makes actions 0 and 1 do nothing.
                if (data != null) {
                    ChatMessage item = (ChatMessage) data;
                    fragment.onMessageClick(item);
                }
                break;
            case 1: // 重发消息
                if (data != null) {
                    ChatMessage item = (ChatMessage) data;
                    fragment.resendMessage(item);
                }
                break;
            case 2: // 向房间内所有人发送共享信息
                fragment.sendShareToAll();
                break;
            case 3: // 点击分享信息的@
                fragment.confirmAndSendShare(-1, true);
                break;
            case 4: // 显示联系人菜单
                // Unlike cases 0 and 1, there is no null check here or in case 5, so data must be
                // a non-null ChatMessage.
                ChatMessage item = (ChatMessage) data;
                // Messages flagged isSystem by WebChatEventListener get a toast with the sender
                // name instead of the menu.
                if (!item.isSystem) {
                    fragment.showMessageMenu(parent, item);
                } else {
                    Toast.makeText(fragment.getActivity(),
                            fragment.getString(StringIds.systemMessageTip, item.senderName),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 5: // 移除联系人
                // This reuses the item variable declared in case 4, since the whole switch shares
                // one scope.
                item = (ChatMessage) data;
                fragment.setUserOffline(item.connectionId);
                break;
        }
    }

}
