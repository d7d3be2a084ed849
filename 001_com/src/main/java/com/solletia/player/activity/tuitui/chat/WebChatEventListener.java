/*
 * Turns web chat connection and server events into changes on the chat fragment. Most callbacks
 * stop early once the fragment's activity is no longer alive. They then show the
 * connection-failure view, update the room's remaining time, or build a ChatMessage and add it to
 * the adapter. Share-file events also store the sender's ShareInfo by connection ID. A user
 * leaving the room is handed to the fragment through ThreadUtils.post.
 */
package com.solletia.player.activity.tuitui.chat;

import com.solletia.player.activity.tuitui.WebTTListenerStub;
import com.solletia.player.activity.tuitui.chat.model.ChatMessage;
import com.solletia.player.activity.tuitui.chat.model.ShareInfo;
import com.solletia.player.core.api.mapping.result.TTRspKeepAliveData;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardExitRoom;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFile;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardFileData;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardShareFile;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardShareFileData;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardText;
import com.solletia.player.core.api.mapping.result.TTRspSvrForwardTextData;
import com.solletia.player.core.api.mapping.result.TTRspSystemMessage;
import com.solletia.player.core.api.mapping.result.TTRspSystemMessageData;
import com.solletia.player.core.proxy.AppLog;
import com.solletia.player.utils.ThreadUtils;

class WebChatEventListener extends WebTTListenerStub {

    final TTWebChatFragment fragment;

    WebChatEventListener(TTWebChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebConnect(boolean success) {
        // Events that arrive after the activity is gone are dropped.
        if (!fragment.isActivityAlive()) {
            return;
        }
        // 判断是否连接成功
        if (!success && (!fragment.exiting)) {
            AppLog.d("TTWebChatFragment", "onWebConnect 未连接上");
            fragment.showConnectFailedView();
        }
    }

    @Override
    public void onWebDisconnect(boolean isServerRedirect, boolean notify) {
        if (!fragment.isActivityAlive()) {
            return;
        }
        AppLog.e("TTWebChatFragment", "onWebDisconnect " + isServerRedirect);
        // A server redirect does not count as a connection failure.
        if (!isServerRedirect && !fragment.exiting) {
            fragment.showConnectFailedView(); // 显示房间连接失败视图
        }
    }

    @Override
    public void onWebKeepAlive(TTRspKeepAliveData data) {
        if (!fragment.isActivityAlive()) {
            return;
        }
        if (data == null) {
            AppLog.e("TTWebChatFragment", "onWebKeepAlive " + data);
        } else {
            AppLog.e("TTWebChatFragment", "onWebKeepAlive " + data.roomLeftTime);
            // 更新房间过期时间
            if (data.roomLeftTime <= 120) {
                fragment.setRoomLeftTime(data.roomLeftTime);
            }
        }
    }

    @Override
    public void onWebNewFile(TTRspSvrForwardFile info, TTRspSvrForwardFileData data) {
        if (!fragment.isActivityAlive()) {
            return;
        }
        // im == 1 marks the message as the current one; a null info.info counts as not current.
        boolean isCurrent = (info.info != null) && (info.info.im == 1);
        // The list scrolls before the message is added, and only if it is idle.
        fragment.scrollToBottomIfIdle();
        ChatMessage item = fragment.newFileMessage(data, isCurrent);
        fragment.chatAdapter.addMessage(item);
    }

    @Override
    public void onWebNewShareFileList(TTRspSvrForwardShareFile info,
            TTRspSvrForwardShareFileData data) {
        if (!fragment.isActivityAlive()) {
            return;
        }
        boolean isCurrent = (info.info != null) && (info.info.im == 1);
        ShareInfo shareInfo = fragment.toShareInfo(data);
        // Entries are keyed by connection ID, so newer share info from the same user overwrites
        // the older one.
        fragment.userInfoMap.put(data.connectionID, shareInfo);
        fragment.scrollToBottomIfIdle();
        ChatMessage item = fragment.newShareMessage(data, isCurrent);
        fragment.chatAdapter.addMessage(item);
    }

    @Override
    public void onWebNewTextMessage(TTRspSvrForwardText info, TTRspSvrForwardTextData data) {
        if (!fragment.isActivityAlive()) {
            return;
        }
        boolean isCurrent = (info.info != null) && (info.info.im == 1);
        fragment.scrollToBottomIfIdle();
        ChatMessage item = fragment.newTextMessage(data, isCurrent);
        fragment.chatAdapter.addMessage(item);
    }

    @Override
    public void onWebRecvSystemMsg(TTRspSystemMessage info) {
        // This runs before the alive check, so system messages reach the fragment even after the
        // activity is gone.
        fragment.handleSystemMessage(info);
        if (!fragment.isActivityAlive()) {
            return;
        }
        // 修改区域信息
        TTRspSystemMessageData data = info.getData().get(0);
        data.area = ChatMessageUtils.trimRegionSuffix(data.area);
        // 构造系统消息数据
        ChatMessage item = fragment.newSystemMessage(info);
        // The isSystem flag makes MessageActionListener show a toast instead of the user menu.
        item.isSystem = true;
        fragment.chatAdapter.addMessage(item);
        // Unlike the other messages, system messages always scroll to the bottom.
        fragment.scrollToBottom();
    }

    @Override
    public void onWebUserExitRoom(final TTRspSvrForwardExitRoom info) {
        // Exit events with no data are ignored. This handler has no alive check.
        if (info.info == null || info.info.data == null || info.info.data.size() == 0) {
            return;
        }
        final int connectionID = info.info.data.get(0).connectionID;
        // Setting the user offline is deferred through ThreadUtils.post instead of running inside
        // this callback.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                fragment.setUserOffline(connectionID);
            }
        });
    }

}
