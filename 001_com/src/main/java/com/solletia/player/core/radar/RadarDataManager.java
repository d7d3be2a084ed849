package com.solletia.player.core.radar;

import android.content.Context;
import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solletia.player.core.api.footprint.FootprintApi;
import com.solletia.player.core.api.mapping.result.FootAddResult;
import com.solletia.player.core.api.mapping.result.FootDeleteResult;
import com.solletia.player.core.api.mapping.result.ScanNode;
import com.solletia.player.core.api.mapping.result.ScanNodeResult;
import com.solletia.player.core.log.Logger;
import com.solletia.player.core.model.Location;
import com.solletia.player.core.scan.ScanListener;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.OnRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达数据：定位、扫描附近的节点、当前足迹。
 * A scan locates the device (or takes the given point), reports it to the radar server and asks
 * for the nodes near it; each step is told to the location callback and to every scan callback.
 * Results arrive on the request thread.
 */
public class RadarDataManager implements OnRequestListener, BDLocationListener {
	private static final String TAG = "RadarDataManager";

	private final Context context;
	private final FootprintApi api;
	private final List<RadarScanCallback> callbacks = new ArrayList<RadarScanCallback>();
	private ScanListener locationCallback;
	private LocationClient locationClient;

	/** 局域网中找到的共享设备 (shown before the network nodes) */
	private final List<ScanNode> localNodes = new ArrayList<ScanNode>();
	private ScanNodeResult scanResult;
	private Location myLocation;
	private String currentFootId;

	private boolean scanning;
	private int scanType;
	/** Bumped by each scan and each cancel, so the answer of a cancelled scan is dropped. */
	private int scanSerial;
	/** The scan whose nearby request is outstanding. */
	private int requestSerial;

	public RadarDataManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.api = new FootprintApi(this);
	}

	public void setLocationCallback(ScanListener callback) {
		this.locationCallback = callback;
	}

	public void addScanCallback(RadarScanCallback callback) {
		synchronized (callbacks) {
			if (!callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	private List<RadarScanCallback> callbacks() {
		synchronized (callbacks) {
			return new ArrayList<RadarScanCallback>(callbacks);
		}
	}

	// ---- 扫描 ----

	/**
	 * Starts a scan at the device's location.
	 * @return false while a scan is already running
	 */
	public synchronized boolean startScan(int type) {
		if (scanning) {
			Logger.debug(TAG, "startScan - 扫描中");
			return false;
		}
		beginScan(type);
		if (locationClient == null) {
			locationClient = new LocationClient(context);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setAddrType("all");
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(this);
		}
		locationClient.start();
		if (locationClient.requestLocation() != 0) {
			onLocated(null, scanSerial);
		}
		return true;
	}

	/** Scans at the given point (a footprint's place) instead of the device's location. */
	public synchronized void startLocation(int type, Location location, String cityName) {
		if (scanning) {
			cancelScan();
		}
		beginScan(type);
		if (location != null && location.city == null) {
			location.city = cityName;
		}
		onLocated(location, scanSerial);
	}

	private void beginScan(int type) {
		scanning = true;
		scanType = type;
		scanSerial++;
		RadarUseCounter.useCount++;
		localNodes.clear();
		if (locationCallback != null) {
			locationCallback.clearScan();
			locationCallback.onLocationStart();
		}
		for (RadarScanCallback cb : callbacks()) {
			cb.clearScan();
			cb.clearRadarScan();
			cb.onLocationStart();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation bd) {
		Location location = null;
		if (bd != null && (bd.getLocType() == BDLocation.TypeGpsLocation
				|| bd.getLocType() == BDLocation.TypeNetWorkLocation)) {
			location = new Location();
			location.latitude = bd.getLatitude();
			location.longitude = bd.getLongitude();
			location.city = bd.getCity();
		}
		int serial;
		synchronized (this) {
			if (!scanning) {
				return;
			}
			serial = scanSerial;
		}
		onLocated(location, serial);
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	private void onLocated(Location location, int serial) {
		boolean sent = false;
		int type;
		synchronized (this) {
			if (serial != scanSerial || !scanning) {
				return;
			}
			type = scanType;
			if (locationClient != null) {
				locationClient.stop();
			}
			if (location != null) {
				myLocation = location;
				VipManager vip = VipManager.getInstance();
				String name = vip.getNickName() != null ? vip.getNickName() : Build.MODEL;
				requestSerial = serial;
				sent = api.requestScan(location.latitude, location.longitude, vip.getNodeId(), name);
			}
			if (!sent) {
				scanning = false;
			}
		}
		Logger.info(TAG, "onLocated - " + location + " sent:" + sent);
		if (locationCallback != null) {
			locationCallback.onLocationResult(location != null ? 0 : 1, type, location, null, sent);
		}
		for (RadarScanCallback cb : callbacks()) {
			cb.onLocationResponse(location != null ? 1 : 0, type, location, null, sent);
		}
	}

	/** Stops the running scan; its answer, when it comes, is dropped. */
	public void cancelScan() {
		int type;
		synchronized (this) {
			if (!scanning) {
				return;
			}
			scanning = false;
			scanSerial++;
			type = scanType;
		}
		if (locationClient != null) {
			locationClient.stop();
		}
		if (locationCallback != null) {
			locationCallback.onScanStop();
		}
		for (RadarScanCallback cb : callbacks()) {
			cb.onLocationResponse(0, -10, null, null, false);
			cb.onScanResponse(-10, null);
			cb.onRadarCancel();
		}
		Logger.debug(TAG, "cancelScan type:" + type);
	}

	public synchronized boolean isScanning() {
		return scanning;
	}

	private void onScanAnswer(int state, ScanNodeResult result, int serial) {
		synchronized (this) {
			if (serial != scanSerial || !scanning) {
				return;
			}
			scanning = false;
			if (state == 1 && result != null && result.ok) {
				scanResult = result;
			}
		}
		boolean ok = state == 1 && result != null && result.ok;
		if (locationCallback != null) {
			locationCallback.onScanResult(ok ? 0 : state, ok ? result : null);
		}
		for (RadarScanCallback cb : callbacks()) {
			cb.onScanResponse(ok ? 1 : 3, ok ? result : null);
			cb.onScanResult(ok ? 0 : state, ok ? result : null);
		}
	}

	// ---- 结果 ----

	public ScanNodeResult getScanResult() {
		return scanResult;
	}

	public ScanNodeResult getScanNodeResult() {
		return scanResult;
	}

	/** 当前位置的名称和地址 (city, name, address of the last scan's place) */
	public ScanNodeResult getLocationResult() {
		return scanResult;
	}

	public Location getLocation() {
		return myLocation;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public List<ScanNode> getLocalScanNodes() {
		return localNodes;
	}

	public List<ScanNode> getNearbyNodes() {
		return localNodes;
	}

	public List<ScanNode> getSharedNodes() {
		return localNodes;
	}

	// ---- 足迹 ----

	public void setCurrentFootId(String footId) {
		currentFootId = footId;
	}

	public String getCurrentFootId() {
		return currentFootId;
	}

	/** 当前位置的足迹id，没有时为 null */
	public String getFootprint() {
		return currentFootId;
	}

	/** The footprint id the point panel offers to delete; null offers to add. */
	public String getDefaultName() {
		return currentFootId;
	}

	/** A footprint chosen on the footsteps page becomes current; the pages refresh for it. */
	public void loadFootStep() {
		notifyFootprintChanged();
	}

	public void clearFootStep() {
		if (currentFootId != null) {
			currentFootId = null;
			notifyFootprintChanged();
		}
	}

	/** 记录足迹 at the place; the server's id becomes the current footprint */
	public boolean addFootprint(String city, String name, String address, double lat, double lng) {
		return api.requestAdd(VipManager.getInstance().getAccountId(), city, name, address, lat, lng);
	}

	public boolean deleteFootprint() {
		String id = currentFootId;
		if (id == null) {
			return false;
		}
		List<String> ids = new ArrayList<String>();
		ids.add(id);
		return api.requestDelete(VipManager.getInstance().getAccountId(), ids);
	}

	private void notifyFootprintChanged() {
		if (locationCallback != null) {
			locationCallback.onFootprintChanged();
		}
		for (RadarScanCallback cb : callbacks()) {
			cb.onFootprintChanged();
		}
	}

	@Override
	public void onResponse(String action, int state, Object result, int requestType) {
		if (FootprintApi.REQUEST_SCAN.equals(action)) {
			int serial;
			synchronized (this) {
				serial = requestSerial;
			}
			onScanAnswer(state, result instanceof ScanNodeResult ? (ScanNodeResult) result : null, serial);
		} else if (FootprintApi.REQUEST_ADD.equals(action)) {
			if (state == HttpConnectManager.STATE_SUCCESS && result instanceof FootAddResult && ((FootAddResult) result).ok
					&& ((FootAddResult) result).data != null) {
				currentFootId = String.valueOf(((FootAddResult) result).data.fpid);
				notifyFootprintChanged();
			} else {
				Logger.warn(TAG, "addFootprint failed, state:" + state);
			}
		} else if (FootprintApi.REQUEST_DELETE.equals(action)) {
			if (state == 1 && result instanceof FootDeleteResult && ((FootDeleteResult) result).ok
					&& ((FootDeleteResult) result).data != null && ((FootDeleteResult) result).data.ids != null
					&& ((FootDeleteResult) result).data.ids.contains(currentFootId)) {
				currentFootId = null;
				notifyFootprintChanged();
			} else {
				Logger.warn(TAG, "deleteFootprint failed, state:" + state);
			}
		}
	}
}
