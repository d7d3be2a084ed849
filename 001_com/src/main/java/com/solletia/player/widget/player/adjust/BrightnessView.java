package com.solletia.player.widget.player.adjust;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 亮度调节浮层: 设置本窗口的亮度(0..1), pause 时恢复窗口原来的亮度
 */
public class BrightnessView {

	private final Activity activity;
	private final TextView view;
	private float level = 0.5f;
	private float initialLevel = 0.5f;
	private float windowLevel = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

	public BrightnessView(Activity activity) {
		this.activity = activity;
		view = new TextView(activity);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFFFFFFFF);
		view.setBackgroundColor(0x99000000);
		view.setPadding(24, 24, 24, 24);
	}

	/** 读入窗口当前的亮度 */
	public void init() {
		windowLevel = activity.getWindow().getAttributes().screenBrightness;
		if (windowLevel >= 0) {
			level = initialLevel = windowLevel;
		}
		show();
	}

	public View getView() {
		return view;
	}

	public float getLevel() {
		return level;
	}

	public void setLevel(float level) {
		this.level = Math.max(0.01f, Math.min(1f, level));
		apply(this.level);
		show();
	}

	/** 重新使用调节后的亮度 */
	public void resume() {
		apply(level);
	}

	/** 恢复窗口原来的亮度 */
	public void pause() {
		apply(windowLevel);
	}

	/** 调节值回到初始值 */
	public void reset() {
		level = initialLevel;
		show();
	}

	/**
	 * @param rate 手指移动占控件高度的比例, 向上为正
	 */
	public static float levelForRate(BrightnessView view, float rate) {
		return Math.max(0.01f, Math.min(1f, view.level + rate));
	}

	private void apply(float value) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = value;
		activity.getWindow().setAttributes(lp);
	}

	private void show() {
		view.setText("亮度 " + Math.round(level * 100) + "%");
	}
}
