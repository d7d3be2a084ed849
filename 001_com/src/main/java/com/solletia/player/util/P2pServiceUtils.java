package com.solletia.player.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * 绑定/解绑 P2P 下载服务 QvodService
 */
public class P2pServiceUtils {

	/** 一次绑定的凭据，解绑时交回 */
	public static class ServiceToken {
		ContextWrapper mWrappedContext;
		ServiceConnection mConnection;

		ServiceToken(ContextWrapper context, ServiceConnection connection) {
			mWrappedContext = context;
			mConnection = connection;
		}
	}

	/**
	 * 启动并绑定 QvodService；绑定失败返回 null
	 */
	public ServiceToken bindToService(Context context, ServiceConnection callback) {
		ContextWrapper cw = new ContextWrapper(context);
		Intent intent = new Intent(cw, QvodService.class);
		cw.startService(intent);
		if (cw.bindService(intent, callback, Context.BIND_AUTO_CREATE)) {
			return new ServiceToken(cw, callback);
		}
		return null;
	}

	public void unbindFromService(ServiceToken token) {
		if (token == null) {
			return;
		}
		try {
			token.mWrappedContext.unbindService(token.mConnection);
		} catch (IllegalArgumentException e) {
			// 已经解绑
		}
	}
}
