package com.solletia.player.widget.player.adjust;

import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 音量调节浮层: 显示并设置媒体音量(0..1)
 */
public class VolumeView {

	private final AudioManager audioManager;
	private final TextView view;
	private float level;

	public VolumeView(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFFFFFFFF);
		view.setBackgroundColor(0x99000000);
		view.setPadding(24, 24, 24, 24);
		int max = max();
		level = max == 0 ? 0 : (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
		show();
	}

	public View getView() {
		return view;
	}

	public float getLevel() {
		return level;
	}

	public void setLevel(float level) {
		this.level = Math.max(0f, Math.min(1f, level));
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(this.level * max()), 0);
		show();
	}

	/** 音量加一档 */
	public void increase() {
		setLevel(level + 1f / Math.max(1, max()));
	}

	/** 音量减一档 */
	public void decrease() {
		setLevel(level - 1f / Math.max(1, max()));
	}

	/**
	 * @param rate 手指移动占控件高度的比例, 向上为正
	 */
	public static float levelForRate(VolumeView view, float rate) {
		return Math.max(0f, Math.min(1f, view.level + rate));
	}

	private int max() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	private void show() {
		view.setText("音量 " + Math.round(level * 100) + "%");
	}
}
