/*
 * Serves the IAPinfoService binder calls by reading and writing fields of the owning
 * WifiinQvodService and its Controler, so each method acts on state that the service, its receiver
 * and its timers also touch. The getters return that shared state as it stands. setIsScan toggles
 * the flag that gates level-map updates. getUserID and upLoadApInfo move their network work onto
 * new threads, so the binder call returns at once.
 */
package com.evtatix.controller;

import android.content.Intent;
import android.os.RemoteException;

import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.core.WiFiinPreferences;
import com.evtatix.entity.ApAddress;
import com.evtatix.tools.Log;
import com.evtatix.tools.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用binder进行服务和组件的通信
 */
class ApInfoBinder extends IAPinfoService.Stub {
	final WifiinQvodService service;

	ApInfoBinder(WifiinQvodService service) {
		this.service = service;
	}

	@Override
	public Map<String, Map<String, String>> getApLevel() throws RemoteException {
		return service.getApLevelMap();
	}

	@Override
	public long getConnTime() throws RemoteException {
		return service.ssidCode;
	}

	@Override
	public String getSsid() throws RemoteException {
		return service.controler.curSsid;
	}

	/**
	 * Holds the last user ID this binder read or fetched; the background thread in getUserID may
	 * write it after the call has already returned.
	 */
	String useridString = "";

	//未登录时，通过deviceId、imei等获得userid。
	@Override
	public String getUserID() throws RemoteException {
		useridString = WiFiinPreferences.getUserId(service.getApplicationContext());
		
		//如果获得是非法值  
		if( useridString.equals("")){
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String ,String> param = new HashMap<String, String>();
					param.put("deviceId" , Utils.getDeviceId(service.getApplicationContext()));
					param.put("imei" , Utils.getIMEI(service.getApplicationContext()));
					param.put("mac", Utils.getMAC(service.getApplicationContext()).replace(":", ""));
					param.put("os", "0");
					
					
					Map<String, String> resMap = Controler.getInstance().earnPoints(param);
					if(resMap!=null && resMap.size()>0){
						useridString = resMap.get("userId");
						WiFiinPreferences.saveUserInfo(service.getApplicationContext(), resMap.get("userId").toString(), resMap.get("points").toString(), resMap.get("lv").toString());
					}
				}
			}).start();
		}
		
		return useridString;
	}

	@Override
	public boolean isConnected() throws RemoteException {
		return service.isConnected;
	}

	@Override
	public void removeSsid() throws RemoteException {
		service.controler.removeSsid(service.controler.curSsid);
	}

	@Override
	public void setIsScan(boolean isScan) throws RemoteException {
		service.ISSCAN = isScan;
		// Turning scanning on requests a fresh scan at once and tells listeners to re-read levels,
		// instead of waiting for the next 15-second scan or timer broadcast.
		if (isScan && WifiinQvodService.wifi != null) {
			WifiinQvodService.wifi.startScan();
			service.sendBroadcast(new Intent("com.evtatix.qvod.APLEVEL_CHANGED"));
		}
		// Turning scanning off empties level_map, so getApLevel returns an empty map until the
		// receiver rebuilds it after scanning is back on.
		if (!isScan)
			if (service.level_map != null && service.level_map.size() > 0)
				service.level_map.clear();
	}

	@Override
	public void setScanTime(long time) throws RemoteException {
		service.time = time;
	}

	/**
	 * 上报ap地址信息,如果都没有获取到的话则不上传用户的ap信息
	 */
	@Override
	public void upLoadApInfo(final String latitude, final String longitude, final String province, final String district,
			final String city, final String street, final String streetNumber) throws RemoteException {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Uploads only if at least one location field is non-null; a call with all seven
				// null just logs and stops.
				if (latitude != null || longitude != null || province != null || district != null || city != null || street != null
						|| streetNumber != null) {
				
					String apMac = WiFiinPreferences.getPreference(service.getApplicationContext(), "apMacAddr");
					String apID = WiFiinPreferences.getPreference(service.getApplicationContext(), "apID");
					String uid = WiFiinPreferences.getUserId(service.getApplicationContext());
					
					// The analytics event is recorded before the checks below, so it is counted
					// even when the upload is then skipped.
					service.uploadUmengEvent(apID);
					
					// An empty AP MAC or AP ID, or an ID of "0", ends the upload here.
					if(apMac.length()<=0 || apID.length()<=0 || "0".equals(apID)){
						//假热点，ap id为0
						Log.e(service.tag, "没有获取到Ap mac(假热点)信息，不上传Ap Info");
						return;
					}
					
					if(uid.length()<=0){
						Log.e(service.tag, "没有获取到userId，不上传Ap Info");
						return;
					}
					
					ApAddress mAddressInfor = new ApAddress();
					mAddressInfor.setLatitude(latitude);
					mAddressInfor.setLongitude(longitude);
					mAddressInfor.setProvince(province);
					mAddressInfor.setCity(city);
					mAddressInfor.setDistrict(district);
					mAddressInfor.setStreet(street);
					mAddressInfor.setStreetNumber(streetNumber);
					mAddressInfor.setToken("");
					mAddressInfor.setUserId(Long.valueOf(uid));
					mAddressInfor.setMac(apMac);
					mAddressInfor.setApid(Integer.parseInt(apID));
					mAddressInfor.setTime(Utils.getSystemTime());
					mAddressInfor.setConnected(1);
					// The address record is serialized to JSON, passed through Utils.getEncryptor
					// and sent by the controller; the server reply is only logged.
					String json = WifiinJsonUtils.ObjToJson(mAddressInfor);
					
					String upLoadResult = service.controler.upLoadApInfo(Utils.getEncryptor(json));
					Log.e(service.tag, "上报热点信息" + upLoadResult);
				} else {
					Log.e(service.tag, "没有获取到Location信息，不上传Ap Info");
				}
			}
		}).start();
	}
}
