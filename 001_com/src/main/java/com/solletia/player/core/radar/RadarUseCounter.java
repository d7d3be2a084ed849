package com.solletia.player.core.radar;

/**
 * 雷达使用次数: scans started since the count was last reported with the stats.
 */
public class RadarUseCounter {
	public static int useCount;
}
