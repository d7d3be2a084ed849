/*
 * One bookmark record. The SITE_NAME and SITE_URL constants name the JSON keys, so each getter and
 * its setter share one key.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 上传书签信息
 *  {
		"site_name":"QQ",          #存到历史记录的名称
		"site_url":"www.qq.com"         #存历史记录的域名
	}
 */
public class UploadBookmarkRequest {

    /**
     * Changing either constant renames the key for both the getter and the setter at once.
     */
    public final static String SITE_NAME = "site_name";
    public final static String SITE_URL = "site_url";
    
	//存到历史记录的名称
	private String siteName;
	//历史记录的域名
	private String siteUrl;
	
	@JsonProperty(SITE_NAME)
	public String getSiteName() {
		return siteName;
	}
	
	@JsonProperty(SITE_NAME)
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	
	@JsonProperty(SITE_URL)
	public String getSiteUrl() {
		return siteUrl;
	}
	
	@JsonProperty(SITE_URL)
	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}
}
