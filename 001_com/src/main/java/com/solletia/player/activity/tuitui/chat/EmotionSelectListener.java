/*
 * Routes a picked emotion face by its type: type 0 is inserted into the input, and types 1 and 2
 * are sent straight away.
 */
package com.solletia.player.activity.tuitui.chat;

import com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionFace;
import com.solletia.player.activity.tuitui.chat.plugin.emotion.OnEntryClickListener;

/**
 * 表情选择监听器
 */
class EmotionSelectListener implements OnEntryClickListener {

    final TTWebChatFragment fragment;

    EmotionSelectListener(TTWebChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, EmotionFace face) {
        // Faces of any other type are ignored.
        switch (face.type) {
            case 0:
                fragment.insertEmotion(face);
                break;
            case 1:
            case 2:
                fragment.sendEmotionText(face);
                break;
        }
    }
}
