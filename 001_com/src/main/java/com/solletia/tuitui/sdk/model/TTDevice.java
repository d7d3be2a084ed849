/*
 * Describes a peer or the local device in a room: guid identity, device and app details, user name
 * and avatar, network address and ports, and role flags. Two devices are equal when their guids
 * match, and hashCode follows the same guid. The class can cross Android components as a
 * Parcelable; writeToParcel and readFromParcel walk the same field order. getUserAvatarDrawable
 * picks an avatar from memory, disk, network or a built-in icon.
 */
package com.solletia.tuitui.sdk.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.solletia.tuitui.sdk.plugins.Log;

import java.io.Serializable;

public class TTDevice implements Parcelable, Serializable, Cloneable  {
	private static final String TAG = "TTDevice";
	private static final long serialVersionUID = -3041483179525957208L;
	/**
	 * Parcel uses this creator to rebuild devices; createFromParcel calls the TTDevice(Parcel)
	 * constructor, which fills the fields through readFromParcel.
	 */
	public static final Parcelable.Creator<TTDevice> CREATOR = new TTDeviceCreator();
	
	/**
	 * getUserAvatarDrawable returns this first when it is non-null; it is never written to a
	 * parcel.
	 */
	private Drawable mUserAvatarDrawable;// The user-avatar resource
	private String appName = ""; //app name
	private String appPkg = ""; //App Pkg
	private String host = ""; //设备  IP Address
	private String deviceModel = ""; // 设备型号
	private String deviceManufacturer = ""; //设备的制造商 （即品牌）
	private String guid = "";
	private String appManufacturer = ""; //app 的制造商
	/**
	 * Unlike the other strings, extra has no default, so it stays null until it is set or read
	 * from a parcel.
	 */
	private String extra;
	private String userName = "";
	
	private String userAvatarSavePath;
	private String userAvatarUrl;
	private int idOnServer; //用户在服务器上得一个唯一ID
	private int udpPort;
	private int tcpPort;
	private int httpPort;
	private int deviceType;
	private int catStatus;
	private int catPort;
	
	private boolean isLocalDevice;
	private boolean isApCreator;
	private boolean isRoomOwner;
	
	public TTDevice(){}
	
	/**
	 * 反序列化
	 */
	public TTDevice(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public int describeContents() {
		return 0;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		// super.equals compares identity, so an instance always equals itself, even when its guid
		// is null. Otherwise, another TTDevice is equal only when this guid is non-null and
		// matches the other's. For example, two objects with guid "A1" are equal, while a device
		// with a null guid equals only itself.
		if(super.equals(o)) {
			ret = true;
		}else if (o instanceof TTDevice) {
			if (guid != null) {
				ret = guid.equals(((TTDevice)o).guid);
			}
		}
		return ret;
	}
	
	@Override
	public int hashCode() {
		// Kept consistent with equals: devices with the same non-null guid share a hash, and a
		// null guid falls back to the identity hash, just as equals falls back to identity.
		return guid != null ? guid.hashCode() : super.hashCode();
	}
	
	public String getAppManufacturer() {
		return appManufacturer;
	}
	
	public String getAppName() {
		return appName;
	}
	
	public String getAppPkg() {
		return appPkg;
	}
	
	public int getCatPort() {
		return catPort;
	}
	
	public int getCatStatus() {
		return catStatus;
	}
	
	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}
	
	public String getDeviceModel() {
		return deviceModel;
	}
	
	public String getDisplayName() {
		// A null or empty user name yields deviceModel instead.
		return  (userName == null || userName.equals("")) ? deviceModel : userName;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public String getGuid() {
		return guid;
	}

	public String getHost() {
		return host;
	}
	
	public int getHttpPort() {
		return httpPort;
	}
	
	public int getIdOnServer() {
		return idOnServer;
	}
	
	public int getTcpPort() {
		return tcpPort;
	}

	public int getType() {
		return deviceType;
	}
	
	public int getUdpPort() {
		return udpPort;
	}
	
	public Drawable getUserAvatarDrawable(Context context) {
		Drawable drawable = null;
		if(mUserAvatarDrawable != null){
			drawable = mUserAvatarDrawable;
		}
		else {
			Log.d(TAG, "getUserAvatarDrawable isLocalDevice:"+isLocalDevice+" userAvatarSavePath:"+userAvatarSavePath+" userAvatarUrl:"+userAvatarUrl);
			// The source depends on isLocalDevice: the local device loads its saved file, and a
			// remote device downloads from its URL. Paths or URLs that are blank after trim are
			// skipped.
			if(isLocalDevice && userAvatarSavePath != null && userAvatarSavePath.trim().length() > 0) {
				//先从本地取 
				drawable = TTDeviceHelper.getBitmap(context.getResources(), userAvatarSavePath);
			}else if (!isLocalDevice && userAvatarUrl != null && userAvatarUrl.trim().length() > 0) {
				//先从网络取
				drawable = TTDeviceHelper.donwloadBitmap(context.getResources(), userAvatarUrl);
			}
			// If the chosen source returns null, or neither source applies, the icon found for
			// deviceManufacturer is used.
			if(drawable == null) { 
				int id = TTDeviceHelper.findDeviceIcon(deviceManufacturer);
				drawable = context.getResources().getDrawable(id);
			}
		}
		// The loaded drawable is not stored in mUserAvatarDrawable, so each call without one
		// repeats the lookup.
		return drawable;
	}
	
	public String getUserAvatarSavePath() {
		return userAvatarSavePath;
	}
	
	public String getUserAvatarUrl() {
		return userAvatarUrl;
	}
	
	public String getUserName() {
		return userName;
	}

	public boolean isApCreator() {
		return isApCreator;
	}
	
	public boolean isLocalDevice() {
		return isLocalDevice;
	}
	
	public boolean isRoomOwner() {
		return isRoomOwner;
	}
	
	public void readFromParcel(Parcel in) {
		// Reads in exactly the order writeToParcel writes: eight strings, two ints, extra, three
		// flag bytes, two ints, then the two avatar strings. Any reordering shifts every later
		// field.
		deviceModel = in.readString();
		deviceManufacturer = in.readString();
		guid = in.readString();
		appPkg = in.readString();
		appName = in.readString();
		appManufacturer = in.readString();
		userName = in.readString();
		host = in.readString();
		udpPort = in.readInt();
		tcpPort = in.readInt();
		extra = in.readString();
		// A flag is true only for byte 1; writeToParcel writes 1 or 0.
		isApCreator = in.readByte() == 1;
		isRoomOwner = in.readByte() == 1;
		isLocalDevice = in.readByte() == 1;
		catPort = in.readInt();
		catStatus = in.readInt();
		userAvatarUrl = in.readString();
		userAvatarSavePath = in.readString();
	}
	
	public void setApCreator(boolean isApCreator) {
		this.isApCreator = isApCreator;
	}
	
	public void setAppManufacturer(String appManufacturer) {
		this.appManufacturer = appManufacturer;
	}
	
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public void setAppPkg(String appPkg) {
		this.appPkg = appPkg;
	}
	
	public void setCatPort(int catPort) {
		this.catPort = catPort;
	}
	
	public void setCatStatus(int catStatus) {
		this.catStatus = catStatus;
	}
	
	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}
	
	public void setIdOnServer(int idOnServer) {
		this.idOnServer = idOnServer;
	}
	
	public void setLocalDevice(boolean isLocalDevice) {
		this.isLocalDevice = isLocalDevice;
	}
	
	public void setRoomOwner(boolean isRoomOwner) {
		this.isRoomOwner = isRoomOwner;
	}
	
	public void setTcpPort(int tcpPort) {
		this.tcpPort = tcpPort;
	}
	
	public void setType(int type) {
		this.deviceType = type;
	}
	
	public void setUdpPort(int udpPort) {
		this.udpPort = udpPort;
	}
	
	public void setUserAvatarSavePath(String userAvatarSavePath) {
		this.userAvatarSavePath = userAvatarSavePath;
	}
	
	public void setUserAvatarUrl(String userAvatarUrl) {
		this.userAvatarUrl = userAvatarUrl;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	@Override
	public String toString() {
		return "[userName:" + userName
				+" guid:"+guid+" host:"+host+" udpPort:"+udpPort+" tcpPort:"+tcpPort+" extra:"+extra+" manufacturer:"+appManufacturer
				+" deviceModel:"+deviceModel+" deviceManufaturer:"+deviceManufacturer+" catStatus:"+catStatus+" catPort:"+catPort
				+" avatarUrl:"+userAvatarUrl+" avataPath:"+userAvatarSavePath
				+" isLocalDevice:"+isLocalDevice+" isRoomOwner:"+isRoomOwner+"]";
	}
	
	/**
	 * 序列化 (顺序需与 readFromParcel 一致)
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// httpPort, idOnServer, deviceType and the avatar drawable are not written, so a device
		// rebuilt from a parcel has them at 0 or null.
		dest.writeString(deviceModel);
		dest.writeString(deviceManufacturer);
		dest.writeString(guid);
		dest.writeString(appPkg);
		dest.writeString(appName);
		dest.writeString(appManufacturer);
		dest.writeString(userName);
		dest.writeString(host);
		dest.writeInt(udpPort);
		dest.writeInt(tcpPort);
		dest.writeString(extra);
		dest.writeByte((byte) (isApCreator ? 1 : 0));
		dest.writeByte((byte) (isRoomOwner ? 1 : 0));
		dest.writeByte((byte) (isLocalDevice ? 1 : 0));
		dest.writeInt(catPort);
		dest.writeInt(catStatus);
		dest.writeString(userAvatarUrl);
		dest.writeString(userAvatarSavePath);
	}
	
}
