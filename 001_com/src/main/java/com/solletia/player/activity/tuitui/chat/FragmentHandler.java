package com.solletia.player.activity.tuitui.chat;

import android.os.Handler;
import android.os.Message;

class FragmentHandler extends Handler {

    final TTWebChatFragment fragment;

    FragmentHandler(TTWebChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 2 is handled, and it blinks the countdown; every other what value is dropped.
        switch (msg.what) {
            case 2:
                fragment.toggleColor();
                break;
        }
    }
}
