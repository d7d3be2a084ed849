/*
 * Merges a remotely loaded text-emotion tab into the fragment's emotion pages. The merged list is
 * stored in pendingEmotions, so a later load builds on it instead of on the emotion fragment's
 * pages.
 */
package com.solletia.player.activity.tuitui.chat;

import com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionFace;
import com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionTab;
import com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionTextHelper;
import com.solletia.player.activity.tuitui.chat.plugin.emotion.loader.EmotionTextLoadListener;
import com.solletia.player.core.proxy.AppLog;

import java.util.List;

/**
 * 远程表情加载监听器
 */
class RemoteEmotionLoadListener implements EmotionTextLoadListener {

    final TTWebChatFragment fragment;

    RemoteEmotionLoadListener(TTWebChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmotionLoaded(boolean success, EmotionTab emotions,
            List<EmotionFace> recentFaces) {
        // Failed loads, or a tab with null entries, leave everything unchanged.
        if (success && emotions != null && emotions.entries != null) {
            // Pending results from an earlier merge take precedence over the pages currently
            // shown.
            List<EmotionTab> items = fragment.pendingEmotions;

            if (items == null) {
                items = fragment.emotionFragment.getPageInfos();
            }
            // With no pages to merge into, the tab is dropped after logging, and pendingEmotions
            // is not touched.
            if (items == null || items.size() == 0) {
                AppLog.chat("TTWebChatFragment",
                        "onEmotionTextLoaded 更新de远程文字表情数据没有数据");
                return;
            }
            AppLog.e("TTWebChatFragment", "onEmotionTextLoaded 成功更新远程文字表情数据");

            // Placeholders are filled in before the tab replaces its counterpart in the list.
            EmotionTextHelper.fillPlaceholders(fragment.getActivity(), emotions);
            fragment.pendingEmotions = fragment.replaceEmotionItem(items, emotions);
        }
    }
}
