/*
 * Serializable record of one download, built from a server listing or from an installed app and
 * converted back into a listing when needed. Both constructors normalise the p2p url, but only the
 * listing constructor derives hash from it. Two records are equal when their app ids match, or
 * when both hashes are non-null and equal.
 */
package com.solletia.kuaiwan.kb.data;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class DownloadApp implements Serializable {
	
	private static final long serialVersionUID = -4197603559557143330L;
	
	public String downloadId;
	public int appId;
	public String httpUrl;
	public String p2pUrl;
	public String apkFilePath;
	public String appName;
	public String iconUrl;
	public String game_class = "";
	public String zip_extract_path = "";
	public Drawable icon;	
	public String packageName;
	public String fileType;
	
	public long currentSize;
	public long totalSize;
	public int state;
	
	public int speedValue; // this value must be digital format
	public String speed;
	public String totalSizeString;
	public int versionCode;
	public String hash;
	
	public DownloadApp() {
		
	}
	
	public DownloadApp(Asset asset) {
		this.appId = asset.appId;
		this.httpUrl = asset.httpUrl;		
		this.p2pUrl = asset.p2pUrl;	
		
		// A trailing ".rar|" is cut back to "|", so "p2p|abc|game.rar|" becomes "p2p|abc|game|".
		if (this.p2pUrl.endsWith(".rar|")) {
			this.p2pUrl = this.p2pUrl.substring(0, (this.p2pUrl.length() - 5));
			this.p2pUrl += "|";
		}
		
		this.appName = asset.appName;
		this.iconUrl = asset.iconUrl;
		this.game_class = asset.game_class;
		this.zip_extract_path = asset.zip_extract_path;
		this.packageName = asset.pkgName;
		this.totalSizeString = asset.size;
		this.versionCode = asset.versionCode;
		this.state = asset.state;
		// hash is the field between the first and second "|" of the p2p url
		if(p2pUrl.length()>0){
			int startIndex = this.p2pUrl.indexOf("|")+1;
			hash = this.p2pUrl.substring(startIndex);
			int endIndex = hash.indexOf("|");
			hash = hash.substring(0,endIndex);
		}
	}
	
	/**
	 * Copies no game_class, zip path, state or hash, so equality with another record can only
	 * match on appId.
	 */
	public DownloadApp(LocalApp lApp) {
		this.appId = lApp.id;
		this.p2pUrl = lApp.appP2pUrl;
		if (this.p2pUrl.endsWith(".rar|")) {
			this.p2pUrl = this.p2pUrl.substring(0, (this.p2pUrl.length() - 5));
			this.p2pUrl += "|";
		}
		
		this.appName = lApp.appName;
		this.icon = lApp.icon;
		this.packageName = lApp.packageName;
		this.totalSizeString = lApp.apkSize;
		this.versionCode = lApp.versionCode;
		this.httpUrl = lApp.appHttpUrl;
	}
	
	/**
	 * Carries only the identity and install fields into the new Asset; toAsset4State below also
	 * copies state.
	 */
	public Asset toAsset() {
		Asset asset = new Asset();
		asset.appId = this.appId;
		asset.pkgName = this.packageName;
		asset.versionCode = this.versionCode;
		asset.game_class = this.game_class;
		asset.zip_extract_path = this.zip_extract_path;
		return asset;
	}
	
	public Asset toAsset4State() {
		Asset asset = new Asset();
		asset.appId = this.appId;
		asset.pkgName = this.packageName;
		asset.versionCode = this.versionCode;
		asset.game_class = this.game_class;
		asset.zip_extract_path = this.zip_extract_path;
		asset.state = this.state;
		return asset;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof DownloadApp) {
			DownloadApp downloadApp = (DownloadApp)obj;
			if(appId == downloadApp.appId)
				return true;			
			else if(hash!= null && downloadApp.hash!=null && hash.equals(downloadApp.hash))
				return true;
		}
		return false;
	}

}
