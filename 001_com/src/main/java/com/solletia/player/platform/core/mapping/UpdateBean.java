/*
 * Plain data holder for update information: a version code, an upgrade URL and an MD5 string, each
 * set and read through matching accessors with no checks.
 */
package com.solletia.player.platform.core.mapping;

public class UpdateBean {
	private String md5;
	private String upgradeURL;
	private int versionCode;

	public UpdateBean() {
	}

	public String getMd5() {
		return md5;
	}

	public String getUpgradeURL() {
		return upgradeURL;
	}
	
	public int getVersionCode() {
		return versionCode;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setUpgradeURL(String upgradeURL) {
		this.upgradeURL = upgradeURL;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

}
