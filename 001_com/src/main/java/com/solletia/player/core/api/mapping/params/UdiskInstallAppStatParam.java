/*
 * Statistic of type 126 that records a download target ID, which Jackson writes under key 246.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * UDisk 安装产看统计
 * 
 */
public class UdiskInstallAppStatParam extends CommonStatBaseParam {

	public static final int TYPE = 126;

	public UdiskInstallAppStatParam() {
		setType(TYPE);
	}

	/**下载目标id*/
	@JsonProperty("246")
	public int urlid;
}
