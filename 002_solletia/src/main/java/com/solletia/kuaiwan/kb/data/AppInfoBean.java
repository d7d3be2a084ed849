package com.solletia.kuaiwan.kb.data;

import android.graphics.drawable.Drawable;

import org.json.JSONObject;

/**
 * An app for the game folder: its name, package, icon and, for a hall game, its id.
 */
public class AppInfoBean {

	private String appid;
	private String name;
	private String pkgName;
	private Drawable icon;

	public AppInfoBean() {
	}

	/** A game of the server's folder query: id, name and package_name. */
	public AppInfoBean(JSONObject json) {
		appid = json.optString("id", null);
		name = json.optString("name", null);
		pkgName = json.optString("package_name", null);
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
