/*
 * Keeps two on/off switches in AtomicBooleans that default to true, backed by ConfigStore and
 * refreshed from the server through SwitchApi. refresh loads the cached values on its first call
 * only, then requests each switch whose stored update time is a day old or more, also only on its
 * first call. Successful replies reach onResponse, which sets the matching switch and writes its
 * value and the current time back to ConfigStore. The next start therefore reads the new value and
 * skips that request for a day.
 */
package com.solletia.player.core.website;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.api.client.SwitchApi;
import com.solletia.player.core.api.mapping.result.SwitchResult;
import com.solletia.player.core.settings.ConfigStore;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 点播剧院开关管理器
 * 
 * <p>
 * 开关值缓存在本地配置中，超过一天未更新时重新请求服务器
 * 
 */
public class TheaterSwitchManager implements OnRequestListener {

	private static TheaterSwitchManager instance;

	private TheaterSwitchManager() {
	}

	public static TheaterSwitchManager getInstance() {
		if (null == instance) {
			instance = new TheaterSwitchManager();
		}
		return instance;
	}

	private AtomicBoolean firstSwitch = new AtomicBoolean(true);
	private AtomicBoolean secondSwitch = new AtomicBoolean(true);

	private SwitchApi requester = new SwitchApi(this);

	/**
	 * 是否已经访问本地cache
	 */
	private boolean isCacheLoaded = false;
	/**
	 * 是否已经访问服务器
	 */
	private boolean isRequested = false;

	/**
	 * The type selects the config keys: the theatre type writes its value under 24 and the time
	 * under 22, and the theatre-ad type writes under 25 and 23. Any other type changes nothing.
	 */
	private void applySwitch(SwitchResult result, int type) {
		if (type == SwitchApi.TYPE_THEATRE) {
			firstSwitch.set(result.switchValue);
			ConfigStore.put(PlayerApplication.getContext(),
					24, result.switchValue);
			ConfigStore.put(PlayerApplication.getContext(),
					22, System.currentTimeMillis());
		} else if (type == SwitchApi.TYPE_THEATRE_AD) {
			secondSwitch.set(result.switchValue);
			ConfigStore.put(PlayerApplication.getContext(),
					25, result.switchValue);
			ConfigStore.put(PlayerApplication.getContext(),
					23, System.currentTimeMillis());
		}
	}

	/**
	 * 是否已过期
	 * 
	 * @return 是否已过期
	 */

	private boolean isExpired(int type) {
		// With no stored time the default 0 makes the difference far larger than a day, so the
		// first check counts as expired. Example: a time stored 23 hours ago gives 82,800,000 ms
		// and is not expired, while exactly 24 hours gives 86,400,000 and is.
		long lastTime = ConfigStore.get(PlayerApplication.getContext(),
				type, 0L);

		long now = System.currentTimeMillis();
		long diff = now - lastTime;
		// 一天
		return diff >= 86400000L;
	}

	/**
	 * 如果未访问服务器且过期，则异步请求服务器
	 */
	private void asyncRequest() {
		// The flag is set before the expiry checks, so later calls never request again in this
		// instance. A failed reply leaves the cached or default values in place.
		if (this.isRequested) {
			return;
		}
		this.isRequested = true;
		// 如果过期，就异步请求
		if (this.isExpired(22)) {
			requester.requestTheatreSwitch();
		}
		if (this.isExpired(23)) {
			requester.requestTheatreAdSwitch();
		}
	}

	/**
	 * 点播剧院频道是否开启 默认为true
	 * 
	 * @return 是否开启
	 */
	public boolean isFirstSwitchOn() {
		return firstSwitch.get();
	}

	/**
	 * 二级频道是否开启 默认为true
	 * 
	 * @return
	 */

	public boolean isSecondSwitchOn() {
		return this.secondSwitch.get();
	}

	/**
	 * Cached values are loaded before any request starts, so a later server reply overwrites them
	 * and not the other way round.
	 */
	public void refresh() {
		this.loadCached();
		this.asyncRequest();
	}

	/**
	 * 尝试从本地cache加载开关缓存
	 */
	public void loadCached() {
		// The cache is read once per instance. A missing value falls back to true, matching the
		// field defaults.
		if (this.isCacheLoaded) {
			return;
		}
		this.isCacheLoaded = true;
		boolean first = ConfigStore.get(PlayerApplication.getContext(),
				24,true);
		this.firstSwitch.set(first);
		boolean second = ConfigStore.get(PlayerApplication.getContext(),
				25,true);
		this.secondSwitch.set(second);

	}

	@Override
	public void onResponse(String url, int resultCode, Object result,
			int type) {
		Log.d("TheaterSwitch", "onResponse state: " + resultCode + " result: "
				+ result);
		// Only STATE_SUCCESS with a non-null result is applied. Otherwise the cached or default
		// values stay.
		if (resultCode != HttpConnectManager.STATE_SUCCESS || result == null) {
			return;
		}
		applySwitch((SwitchResult) result, type);
	}

}
