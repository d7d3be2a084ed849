package com.solletia.player.activity.tuitui.chat.plugin.emotion.loader;

import com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionFace;
import com.solletia.player.activity.tuitui.chat.plugin.emotion.EmotionTab;

import java.util.List;

/**
 * Told when the remote text emotions have loaded.
 */
public interface EmotionTextLoadListener {
	void onEmotionLoaded(boolean success, EmotionTab emotions, List<EmotionFace> recentFaces);
}
