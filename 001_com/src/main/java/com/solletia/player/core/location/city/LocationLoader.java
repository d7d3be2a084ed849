package com.solletia.player.core.location.city;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solletia.player.core.log.location.LocationCallback;
import com.solletia.player.utils.StringUtils;

/**
 * 城市定位: asks the Baidu location client for the device's place. Each fix (GPS or network) is told
 * to the LocationCallback, and its city code is kept on the device; a failed request tells nothing.
 */
public class LocationLoader implements BDLocationListener {

	private static final String PREFS = "city_location";
	private static final String KEY_CITY_CODE = "city_code";

	private final Context context;
	private LocationClient client;
	private LocationCallback listener;
	private LocationResult location;
	private int operation;

	public LocationLoader(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
	}

	public void setListener(LocationCallback listener) {
		this.listener = listener;
	}

	public void start() {
		if (client == null) {
			client = new LocationClient(context);
			LocationClientOption option = new LocationClientOption();
			option.setAddrType("all");
			client.setLocOption(option);
			client.registerLocationListener(this);
		}
		client.start();
	}

	/** Asks for the place once; operation is handed back to the callback. */
	public void requestLocation(int operation) {
		this.operation = operation;
		if (client == null) {
			start();
		}
		client.requestLocation();
	}

	/** The last place kept on the device, null when none is. */
	public LocationResult getCachedLocation(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!sp.contains(KEY_CITY_CODE)) {
			return null;
		}
		LocationResult result = new LocationResult();
		result.cityCode = sp.getInt(KEY_CITY_CODE, -1);
		return result;
	}

	/** The place got by this loader, else the one kept on the device. */
	public LocationResult getLocation(Context context) {
		return location != null ? location : getCachedLocation(context);
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		if (bdLocation == null || (bdLocation.getLocType() != BDLocation.TypeGpsLocation
				&& bdLocation.getLocType() != BDLocation.TypeNetWorkLocation)) {
			return;
		}
		LocationResult result = new LocationResult();
		if (StringUtils.isNumber(bdLocation.getCityCode())) {
			result.cityCode = Integer.parseInt(bdLocation.getCityCode());
		}
		location = result;
		if (result.cityCode != -1) {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
					.putInt(KEY_CITY_CODE, result.cityCode).commit();
		}
		if (listener != null) {
			listener.onLocationResult(operation, 0, null, bdLocation);
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}
}
