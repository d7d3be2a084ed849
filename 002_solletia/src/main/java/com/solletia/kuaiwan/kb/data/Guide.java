/*
 * Holds a guide entry together with the game it belongs to. It is filled from one JSON object and
 * can be turned into an Asset that carries the game's download fields.
 */
package com.solletia.kuaiwan.kb.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Guide implements Serializable {

	public String guideId;
	public String title;
	public String guideUrl = "";
	/**
	 * readTimes keeps 1000 if parsing fails before the read_times key is reached.
	 */
	public int readTimes = 1000;
	public String createTime = "";
	public String updateTime = "";
	public int appId = 0;
	public String icon_url = "";
	
	public String appName;
	public String appSize;
	public String httpUrl;
	public String p2pUrl;
	public int versionCode;
	public String packageName;
	public String game_class = "";
	
	/**
	 * Keys are read in order inside one try block. A missing key stops parsing there, leaves the
	 * later fields at their defaults, and the error is only printed.
	 */
	public void setGuideInfos (JSONObject json) {
		try {
			
			guideId = json.getString("id");
			guideUrl = json.getString("url");
			updateTime = json.getString("update_time");
			createTime = json.getString("create_time");
			appId = json.getInt("game_id");
			icon_url = json.getString("icon_img");
			readTimes = json.getInt("read_times");
			title = json.getString("title");
			
			appName = json.getString("name");
			appSize = json.getString("size");
			httpUrl = json.getString("http_url");
			p2pUrl = json.getString("p2p_url");
			packageName = json.getString("package_name");
			versionCode = json.getInt("version_code");
			game_class = json.getString("game_class");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps icon_url to iconUrl and appSize to size. Guide-only fields such as title and guideUrl
	 * are not carried over.
	 */
	public Asset toAsset() {
		Asset asset = new Asset();
		
		asset.appId = this.appId;
		asset.p2pUrl = this.p2pUrl;
		asset.httpUrl = this.httpUrl;
		asset.appName = this.appName;
		asset.size = this.appSize;
		asset.iconUrl = this.icon_url;
		asset.pkgName = this.packageName;
		asset.versionCode = this.versionCode;
		asset.game_class = this.game_class;
		
		return asset;
	}
}
