/*
 * Caches the payment configuration fetched from a server, keyed by calling process id, in a
 * process-wide singleton and copies its switch values into AppSetting. initPayConfig is the entry
 * point: it keys on the Binder calling pid and returns early when an entry is already cached.
 * Otherwise it requests a PayConfig through PaySwitchApi and stores it only on success, so a
 * failed request is tried again on the next call.
 */
package com.solletia.player.platform.core;

import android.content.Context;
import android.os.Binder;

import com.solletia.player.platform.core.api.PaySwitchApi;
import com.solletia.player.platform.core.mapping.PayConfig;
import com.solletia.player.platform.core.mapping.PayConfigChannel;
import com.solletia.player.platform.core.mapping.PayConfigSwitch;
import com.solletia.player.platform.setting.AppSetting;
import com.solletia.player.utils.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付开关
 */
public class PaySwitchConfig {
	private final String TAG = "PaySwitchConfig";
	private static PaySwitchConfig instance = null;

	/**
	 * Dropping the singleton also drops its cached configs; the next getInstance builds an empty
	 * map.
	 */
	public static void clearStaticResouce() {
		instance = null;
	}

	public static synchronized PaySwitchConfig getInstance() {
		if (null == instance)
			instance = new PaySwitchConfig();
		return instance;
	}

	/** 存储支付开关配置 */
	private Map<Integer, PayConfig> switchMap = Collections.synchronizedMap(new HashMap<Integer, PayConfig>());

	private PaySwitchConfig() {
	}

	public PayConfig getPaySwitch(int pid) {
		return switchMap.get(pid);
	}

	/**
	 * 初始化支付开关
	 * 
	 * @return 是否成功
	 */
	public boolean initPayConfig(Context context) {
		boolean isSuccess = true;
		// Outside a Binder call this returns the current process's own pid.
		int pid = Binder.getCallingPid();
		PayConfig config = PaySwitchConfig.getInstance().getPaySwitch(pid);
		if (config != null) {
			Log.e(TAG, "已获取到支付配置信息");
			return isSuccess;
		}

		config = PaySwitchApi.requestPaySwitch(context);

		if (config == null) {
			Log.v(TAG, "支付配置开关获取失败");
			isSuccess = false;
		} else {
			PayConfigSwitch paySwitch = config.paySwitch;
			if (paySwitch != null) {
				// unionPayType 0 turns PAY_USE_UNION on and any other value turns it off; a
				// missing section leaves the earlier AppSetting values as they were.
				AppSetting.PAY_USE_UNION = (paySwitch.unionPayType == 0);
			}
			PayConfigChannel channelConfig = config.channelConfig;
			if (channelConfig != null) {
				AppSetting.PAY_USE_RDO = channelConfig.rdo;
				AppSetting.PAY_USE_MDO = channelConfig.mdo;
			}
			getInstance().putPaySwitch(pid, config);
		}
		return isSuccess;
	}

	/**
	 * 保存支付开关
	 * 
	 * @param config
	 */
	public void putPaySwitch(int pid, PayConfig config) {
		switchMap.put(pid, config);
	}

}
