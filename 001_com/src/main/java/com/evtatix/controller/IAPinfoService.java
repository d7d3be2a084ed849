package com.evtatix.controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * WifiinQvodService提供给界面的接口(同一进程内绑定)
 */
public interface IAPinfoService extends IInterface {

	/** 服务端实现的基类，绑定方用asInterface取得接口 */
	public static abstract class Stub extends Binder implements IAPinfoService {
		private static final String DESCRIPTOR = "com.evtatix.controller.IAPinfoService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IAPinfoService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return (IAPinfoService) iin;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	public Map<String, Map<String, String>> getApLevel() throws RemoteException;

	public long getConnTime() throws RemoteException;

	public String getSsid() throws RemoteException;

	public String getUserID() throws RemoteException;

	public boolean isConnected() throws RemoteException;

	public void removeSsid() throws RemoteException;

	public void setIsScan(boolean isScan) throws RemoteException;

	public void setScanTime(long time) throws RemoteException;

	public void upLoadApInfo(String latitude, String longitude, String province, String district, String city,
			String street, String streetNumber) throws RemoteException;
}
