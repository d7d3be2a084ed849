/*
 * Declares what an emotion page fragment offers its chooser: listener and tab setters, plus
 * refresh and reload.
 */
package com.solletia.player.activity.tuitui.chat.plugin.emotion;

import android.support.v4.app.Fragment;

abstract public class AbstractEmotionFragment extends Fragment {
	
	public abstract void setEmotionListener(OnEntryClickListener l);
	
	public abstract void setPageInfo(EmotionTab info);
	
	public abstract void refresh();

	public abstract void reload();
}
