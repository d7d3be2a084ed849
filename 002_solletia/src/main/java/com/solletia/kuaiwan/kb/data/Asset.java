/*
 * Holds one app or game listing that is filled from server JSON by one of several setters. Each
 * setter reads a different subset of keys, matching how much detail its response carries. The
 * special, relative and recommend setters read only ids, names, icons and download fields.
 * setGameDetailInfo adds category, language, description, screenshots and permissions, and
 * setGameAllInfos combines most of both. Any key the chosen setter does not read keeps its
 * default, mostly an empty string or zero.
 */
package com.solletia.kuaiwan.kb.data;

import com.solletia.kuaiwan.kb.flash.NJsonObject;
import com.solletia.kuaiwan.kb.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Asset implements Serializable{
	
	private static final String TAG = "Asset";

	/**
	 * No setter here assigns _id; the server id is stored in appId.
	 */
	public int _id;  //标识id
	
	public int appId; //APP id
	
	public String appName = "";  // 应用名
	
	public String size = "";  //应用大小
	public String game_class = ""; //游戏类型 apk 或游戏zip等
	public String zip_extract_path = ""; //游戏解压路径
	public String httpUrl = "";  // apk的http下载地址
	public String p2pUrl = "";   // apk的p2p下载地址
	
	public String bigIconUrl = ""; // 大图标地址
	public String iconUrl = "";  // 小图标地址
	
	public String pkgName = "";  //包名
	public String versionName = ""; // 版本名
	public int versionCode;      // 版本号
	
	public String description = ""; // apk描述
	public String category = ""; // app分类
	public int rating = 0;  // app等级
	
	public String author = ""; // app作者
	public String language = "";  // 支持的语言
	public String create_time = ""; // 创建时间
	
	/**
	 * state is not read from JSON by any setter here; it is copied in from other objects, as
	 * DownloadApp.toAsset4State does.
	 */
	public int state = 0;
	public ArrayList<String> app_preview_img_urls = new ArrayList<String>(); // app预览图url列表
	public ArrayList<String> app_permissions = new ArrayList<String>(); // apk权限提示列表
	public String downloadPercent = "0%";
	
	/**
	 * Sets only id, name and the big icon; every other field keeps whatever value it already had.
	 */
	public void setSpecialRecommendGameInfos(NJsonObject json) {
		this.appId = json.getInt("id");
		this.appName = json.getString("name");
		this.bigIconUrl = json.getString("icon_img");
	}
	
	/**
	 * Unlike the other setters, this one also reads game_class and zip_extract_path, which
	 * DownloadApp later copies into its download record.
	 */
	public void setRecommendGameInfos(NJsonObject json) {
		this.appId = json.getInt("id");
		this.appName = json.getString("name");
		this.iconUrl = json.getString("icon_img");
		this.size = json.getString("size");
		this.game_class = json.getString("game_class");
				
		// The rating may carry a fraction and is truncated by the cast, so 4.7 becomes 4.
		this.rating = (int) json.getDouble("rating");
		this.httpUrl = json.getString("http_url");
		this.p2pUrl  = json.getString("p2p_url");
		
		this.versionName = json.getString("version_name");
		this.versionCode = json.getInt("version_code");
		this.pkgName = json.getString("package_name");
		this.zip_extract_path = json.getString("zip_extract_path");
	}
	
	/**
	 * Fields are assigned in order inside one try block. A JSONException partway through leaves
	 * the earlier fields set and the later ones unchanged, and the exception is only printed.
	 */
	public void setGameDetailInfo(NJsonObject json) {
		
		// detail needful
		try {
			this.appId = json.getInt("id");
			this.category = json.getString("category");
			this.httpUrl  = json.getString("http_url");
			this.language = json.getString("language");
			this.create_time = json.getString("create_time");
			
			// application screenshot urls
			JSONArray pre_arr = json.getJSONArray("shot_imgs");
			int pre_arr_length = pre_arr.length();
			String screenShotUrl;
			// Entries are appended and the lists are never cleared first, so calling this setter
			// twice on one instance duplicates the screenshot and permission lists.
			for(int i = 0; i < pre_arr_length; i++) {
				screenShotUrl = pre_arr.getString(i);
				this.app_preview_img_urls.add(screenShotUrl);
				LogUtil.i(TAG, "Asset(NJsonObject obj)", "pre_imag_url = " + screenShotUrl);
			}
			
			this.description = json.getString("description");

			JSONArray permission_arr = json.getJSONArray("permissions");
			int permission_arr_length = permission_arr.length();
			String permission;
			for(int i = 0; i < permission_arr_length; i++) {
				permission = permission_arr.getString(i);
				this.app_permissions.add(permission);
				LogUtil.d(TAG, "Asset(NJsonObject obj)", "app_permission = " + permission);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setRelativeRecommendGameInfos(NJsonObject json) {
		this.appId = json.getInt("id");
		this.appName = json.getString("name");
		this.iconUrl = json.getString("icon_img");
	}
	
	/**
	 * Reads the same keys as the detail setter plus the recommendation fields, but it sets neither
	 * game_class, zip_extract_path nor bigIconUrl.
	 */
	public void setGameAllInfos(NJsonObject json) {
		
		// detail needful
		try {
			this.appId = json.getInt("id");
			this.appName = json.getString("name");
			
			
			// rec needful
			this.size = json.getString("size");
			this.rating = (int) json.getDouble("rating");
			this.iconUrl = json.getString("icon_img");			
			this.httpUrl = json.getString("http_url");
			this.p2pUrl  = json.getString("p2p_url");
			this.pkgName = json.getString("package_name");
			this.versionName = json.getString("version_name");
			this.versionCode = json.getInt("version_code");
			
			this.category = json.getString("category");
			this.language = json.getString("language");
			this.create_time = json.getString("create_time");
			
			// application screenshot urls
			JSONArray pre_arr = json.getJSONArray("shot_imgs");
			int pre_arr_length = pre_arr.length();
			String screenShotUrl;
			for(int i = 0; i < pre_arr_length; i++) {
				screenShotUrl = pre_arr.getString(i);
				this.app_preview_img_urls.add(screenShotUrl);
				LogUtil.i(TAG, "Asset(NJsonObject obj)", "pre_imag_url = " + screenShotUrl);
			}
			
			this.description = json.getString("description");

			JSONArray permission_arr = json.getJSONArray("permissions");
			int permission_arr_length = permission_arr.length();
			String permission;
			for(int i = 0; i < permission_arr_length; i++) {
				permission = permission_arr.getString(i);
				this.app_permissions.add(permission);
				LogUtil.d(TAG, "Asset(NJsonObject obj)", "app_permission = " + permission);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
