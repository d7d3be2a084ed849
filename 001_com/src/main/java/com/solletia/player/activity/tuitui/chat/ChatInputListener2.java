/*
 * Handles the chat input panel's callbacks for the fragment it holds. Submitted text is checked
 * and sent, panel menu items share to everyone or toggle the plugin panel, and a touch closes both
 * the plugin panel and the keyboard. The cleared and loading callbacks do nothing.
 */
package com.solletia.player.activity.tuitui.chat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.solletia.player.activity.StringIds;

/**
 * 输入面板监听器
 * 
 */
class ChatInputListener2 implements ChatInputListener {

    /**
     * Every action is sent back to this fragment.
     */
    final TTWebChatFragment fragment;

    ChatInputListener2(TTWebChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInputCleared() {
    }

    @Override
    public void onLoadingChanged(boolean show) {
    }

    @Override
    public boolean onTextSubmit(String text) {
        // 判断输入内容是否为空
        if (text == null || text.trim().equals("")) {
            // Blank or null input is refused and nothing is sent.
            return false;
        } else { // 发送信息
            // 判断是否超过长度限制
            if (text.trim().getBytes().length > 140) {
                Toast.makeText(fragment.getActivity(), StringIds.textTooLong,
                               Toast.LENGTH_SHORT).show();
                return false;
            }
            fragment.sendText(text);
            return true;
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Any position other than 1 and 2 is ignored.
        switch (position) {
            case 1: // 分享文件
                fragment.sendShareToAll();
                break;
            case 2: // 设置或隐藏插件面板
                // Item 2 works as a toggle: a visible plugin panel resets the input panel, and a
                // hidden one is shown.
                if (fragment.pluginPanel.getVisibility() == View.VISIBLE) {
                    fragment.resetInputPanel();
                } else {
                    fragment.showPluginPanel();
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        fragment.hidePluginPanel();
        fragment.inputFragment.hideKeyboard();
        // The touch always hides the panel and keyboard first, then returns false.
        return false;
    }
}
