/*
 * Describes an installed app with its icon and download urls. toString shows only the name, and
 * toAsset builds a minimal listing typed "apk".
 */
package com.solletia.kuaiwan.kb.data;

import android.graphics.drawable.Drawable;

public class LocalApp {
	public String packageName;
	public String appName;
	public String appHttpUrl;
	public String appP2pUrl;
	public Drawable icon;
	public String apkSize;
	public int versionCode;
	public String versionName;
	public int state;
	public boolean locationSDSard = false;
	public int id;	
	
	@Override
	public String toString() {
		return appName;
	}
	
	/**
	 * Copies only the id, package, version and http url; the p2p url, name and size are left out.
	 */
	public Asset toAsset() {
		Asset asset = new Asset();
		asset.appId = this.id;		
		asset.pkgName = this.packageName;
		asset.versionCode = this.versionCode;
		asset.game_class = "apk";
		asset.httpUrl = this.appHttpUrl;
		return asset;
	}
}
