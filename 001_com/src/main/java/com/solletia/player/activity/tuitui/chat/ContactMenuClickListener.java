/*
 * Reacts to the popup menu opened on a chat user. It looks up whether that user is online in the
 * fragment's room info, then mentions them, asks the fragment to set them offline, or sends them
 * files. Each branch either calls the fragment or shows a "not online" toast. File sending depends
 * on the blocked check and on the static WebTTSwitch.hasShareFile flag, which is set after a
 * successful image send.
 */
package com.solletia.player.activity.tuitui.chat;

import android.widget.Toast;

import com.solletia.player.activity.StringIds;
import com.solletia.player.activity.tuitui.chat.model.ChatMessage;
import com.solletia.player.activity.tuitui.chat.model.ShareInfo;
import com.solletia.player.core.api.mapping.result.TTRspGetUserInfoData;
import com.solletia.player.tuitui.setting.WebTTSwitch;
import com.solletia.player.widget.BasePopupWindow;
import com.solletia.player.widget.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户弹出菜单项点击监听器
 */
class ContactMenuClickListener implements ItemClickListener {

    /**
     * These constants are the popup item positions matched in onItemClick; other positions do
     * nothing.
     */
    final int OPTION_CHAT = 0;
    final int OPTION_REMOVE = 1;
    final int OPTION_SEND_FILE = 2;

    final TTWebChatFragment fragment;

    /**
     * The message whose menu was opened; its connectionId identifies the target user.
     */
    ChatMessage user;
    /**
     * This can be null when nothing is known yet about what the user shares; that case sends a
     * request message instead.
     */
    ShareInfo shareFile;

    public ContactMenuClickListener(TTWebChatFragment fragment, ChatMessage user,
                                    ShareInfo shareFile) {
        this.fragment = fragment;
        this.user = user;
        this.shareFile = shareFile;
    }

    @Override
    public void onItemClick(BasePopupWindow parent, int position) {
        // 判断用户是否在线
        TTRspGetUserInfoData userInfo = fragment.roomInfo.getCilentById(user.connectionId);
        boolean online = (userInfo != null) ? userInfo.isOnline : false;

        switch (position) {
            case OPTION_CHAT: // @ta
                if (online) {
                    List<Integer> userIds = new ArrayList<Integer>();
                    userIds.add(user.connectionId);
                    // The mention goes only to the selected user's id.
                    fragment.sendMessage(fragment.getString(StringIds.mentionUser), userIds, -1,
                                   true);
                } else {
                    Toast.makeText(fragment.getActivity(), fragment.getString(StringIds.userNotOnline),
                                   Toast.LENGTH_SHORT).show();
                }
                break;
            case OPTION_REMOVE: // 请走
                if (online) {
                    fragment.setUserOffline(user.connectionId);
                } else {
                    Toast.makeText(fragment.getActivity(), fragment.getString(StringIds.userNotOnline),
                                   Toast.LENGTH_SHORT).show();
                }
                break;
            case OPTION_SEND_FILE: // 给他发送资源
                // Nothing happens at all when the blocked check fails.
                if (fragment.checkNotBlocked()) {
                    // do/while(false) lets the break below skip the sharing branch. That break
                    // leaves this loop, not the switch.
                    do {
                        // 刚进入房间改用户没有共享文件信息, 需要发提示消息
                        if (shareFile == null) {
                            if (online) {
                                List<Integer> userIds = new ArrayList<Integer>();
                                userIds.add(user.connectionId);
                                // Asks the user for share info, addressed only to them, using code
                                // 101.
                                fragment.sendMessage(
                                        fragment.getString((StringIds.requestShare)), userIds,
                                        101, true);
                            } else {
                                Toast.makeText(fragment.getActivity(),
                                               fragment.getString(StringIds.userNotOnline),
                                               Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }

                        // 当拥有文件共享权限, 则直接分享文件信息
                        if (WebTTSwitch.hasShareFile) {
                            fragment.shareFilesToUser(user.connectionId);
                        } else {
                            // 当不拥有文件共享权限
                            fragment.showConfirmShareDialog();
                        }
                    } while (false);
                }
                break;
        }
    }
}
