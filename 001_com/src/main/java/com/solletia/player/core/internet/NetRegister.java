/*
 * Uploads the device id until the server confirms it once. checkUploadUuid skips the upload when
 * DeviceHelper already holds a marker. Otherwise it reads the id and hands it to a WifiTrafficApi
 * built with this object as its OnRequestListener, so the reply comes back through onResponse.
 * onResponse stores the marker and then calls the optional NetRegisterListener, which makes later
 * checks do nothing.
 */
package com.solletia.player.core.internet;

import android.content.Context;

import com.solletia.player.util.PlayerApplication;
import com.solletia.player.core.api.mapping.result.BaseResult;
import com.solletia.player.core.api.traffic.WifiTrafficApi;
import com.solletia.player.core.log.DeviceHelper;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;

public class NetRegister implements OnRequestListener {

	private final String tag = "CNetRegister";

	private NetRegisterListener listener;

	public NetRegister() {
	}

	public void checkUploadUuid(Context context) {
		boolean isUpload = DeviceHelper.hasDeviceIdMarker(context);
		Log.d(tag, "checkUploadUuid isUpload: " + isUpload);
		// While the marker is missing, every call sends the id again, including calls made before
		// an earlier upload has replied.
		if (!isUpload) {
			// 没有上传UUID
			String uuid = DeviceHelper.getDeviceId(context);
			Log.d(tag, "checkUploadUuid Upload UUID: " + uuid);
			WifiTrafficApi api = new WifiTrafficApi(this);
			api.reportUuid(uuid);
		}

	}

	/**
	 * Only one listener is kept: a later call replaces it, and null turns the callback off.
	 */
	public void setListener(NetRegisterListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(String url, int state, Object result, int requestType) {
		// Only STATE_SUCCESS with requestType 3 and a BaseResult whose ok flag is true counts as success.
		// Anything else leaves the marker unset, so the next check uploads again.
		boolean isOk = false;
		if (state == HttpConnectManager.STATE_SUCCESS 
				&& requestType == 3 && result != null && result instanceof BaseResult) {
			BaseResult baseResult = (BaseResult) result;
			isOk = baseResult.ok;
		}

		if (isOk) {
			// 上传UUID成功
			DeviceHelper.markDeviceId(PlayerApplication.getInstance());
			if (listener != null) {
				listener.onSuccess();
			}
		}
	}

}
