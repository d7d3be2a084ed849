/*
 * Each time the timer fires, it runs the fragment's room tick and then its block tick.
 */
package com.solletia.player.activity.tuitui.chat;

import java.util.TimerTask;

/**
 * 定时刷新任务
 */
class PeriodicRefreshTask extends TimerTask {

    final TTWebChatFragment fragment;

    PeriodicRefreshTask(TTWebChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onRoomTick();
        fragment.onBlockTick();
    }

}
