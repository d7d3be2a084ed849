/*
 * Serializable set of public fields for one download request: HTTP method, timeouts, headers and
 * POST body, source URI, save folder and name, owner, privacy flag, retry count and file version.
 */
package com.solletia.player.utils.downloadmanager;

import java.io.Serializable;
import java.util.Map;

public class DownloadTaskParam implements Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -7878183203702173853L;
	
	public static final String METHOD_POST = "POST";
	public static final String METHOD_GET = "GET";
	public int connectionTimeout;
	public int readTimeout;
	public String httpMethod;
	public String postParam;
	
	public String uri;
	public String saveFolder;
	public String fileName;
	public Map<String, String> httpHead;
	
	public String onwer;
	public boolean isPrivate;
	
	public int retryCount;
	/** 文件的版本，记入 DownloadTaskInfo.fileVersion */
	public int fileVersion;
	
	public DownloadTaskParam(){
		httpMethod = METHOD_GET;
		isPrivate = false;
		// -999 equals KeyConstants.UNKOWN_KEY, which marks the retry count as not set by the
		// caller.
		retryCount = -999;
	}
}
