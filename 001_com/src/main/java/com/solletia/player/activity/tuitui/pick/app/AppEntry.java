/*
 * Plain holder for one installed app's label, icon, size text, package, APK path and thumbnail
 * path.
 */
package com.solletia.player.activity.tuitui.pick.app;

import android.graphics.drawable.Drawable;

/**
 * 应用数据模型
 */
public class AppEntry {
	public String appName;
	public Drawable icon;
	public String size;
	public String packageName;
	public String filePath;
	public String thumbPath;
}
