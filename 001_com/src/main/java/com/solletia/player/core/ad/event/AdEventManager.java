package com.solletia.player.core.ad.event;

import android.content.Context;

import com.solletia.player.core.ad.stat.AdStatDataHelper;
import com.solletia.player.core.api.mapping.params.AdWallStatData;
import com.solletia.player.core.api.mapping.params.BufferStatData;
import com.solletia.player.core.api.mapping.params.StatData;
import com.solletia.player.core.log.Logger;
import com.solletia.player.utils.http.WebUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告事件上报: the ad wall and buffer ad events that AdStatDataHelper has kept are posted, each
 * kind to its own server, when the main screen ends; a kind that was posted starts over empty,
 * one that failed stays for the next time.
 */
public class AdEventManager {
	private static final String TAG = "AdEventManager";

	private static AdEventManager instance;

	public static synchronized AdEventManager getInstance() {
		if (instance == null) {
			instance = new AdEventManager();
		}
		return instance;
	}

	/** posts the kept ad events off the calling thread */
	public void report(final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				reportNow(context);
			}
		}, TAG).start();
	}

	synchronized void reportNow(Context context) {
		report(context, AdWallStatData.class);
		report(context, BufferStatData.class);
	}

	private <T extends StatData> void report(Context context, Class<T> cls) {
		StatData empty;
		try {
			empty = cls.newInstance();
		} catch (Exception e) {
			return;
		}
		String path = empty.getPersitencePath();
		if (path == null || !new File(path).exists() || new File(path).length() == 0) {
			return;
		}
		T data = AdStatDataHelper.getInstance().load(cls, context);
		if (data == null) {
			return;
		}
		Map<String, String> head = new HashMap<String, String>();
		head.put("Content-Type", "text/plain");
		try {
			WebUtils.doPost(data.getServerUrl(), data.getContent(), null, head);
			new File(path).delete();
			Logger.info(TAG, "reported " + cls.getSimpleName());
		} catch (Exception e) {
			Logger.warn(TAG, "report " + cls.getSimpleName() + " failed: " + e);
		}
	}
}
