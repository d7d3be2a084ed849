/*
 * Record extending StatUserBaseParam with an average speed and an update type, each an int. Two
 * constants, 1 and 2, are declared alongside.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 
 * <下载平均速度>
 * 
 */
public class StatDownloadSpeedParam extends StatUserBaseParam {
	public static final int TYPE_AVERAGE_SPEED_DOWNLOAD_COMPLETE = 1;
	public static final int TYPE_AVERAGE_SPEED_DELETE = 2;
	@JsonProperty("32")
	public int avgSpeed;
	@JsonProperty("43")
	public int updateType;
}
