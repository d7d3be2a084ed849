package com.solletia.player.activity.tuitui.chat.plugin;

import android.content.Intent;

/**
 * Takes the activity results that a chat plug-in asked for.
 */
public interface PluginResultDispatcher {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
