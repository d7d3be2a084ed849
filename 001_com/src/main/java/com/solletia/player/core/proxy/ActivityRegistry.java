package com.solletia.player.core.proxy;

import android.app.Activity;
import android.content.Context;

import com.solletia.player.core.log.DeviceHelper;
import com.solletia.player.util.PlayerApplication;
import com.solletia.player.utils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 界面代理: keeps the screens that the plug-in parts open, and tells them the app's version and
 * channel.
 */
public class ActivityRegistry {
	private static ActivityRegistry instance;

	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static synchronized ActivityRegistry getInstance() {
		if (instance == null) {
			instance = new ActivityRegistry();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	private ActivityRegistryListener listener;

	public void setListener(ActivityRegistryListener listener) {
		this.listener = listener;
	}

	public ActivityRegistryListener getListener() {
		return listener;
	}

	/** Remembers a screen that has opened; ones that have gone are dropped */
	public synchronized void add(Activity activity) {
		for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext();) {
			Activity a = it.next().get();
			if (a == null || a == activity) {
				it.remove();
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	public String getVersionCode() {
		return String.valueOf(DeviceUtils.getVersionCode(PlayerApplication.getAppContext()));
	}

	public String getChannelId() {
		Context ctx = PlayerApplication.getAppContext();
		return DeviceHelper.getAppChannel(ctx);
	}
}
