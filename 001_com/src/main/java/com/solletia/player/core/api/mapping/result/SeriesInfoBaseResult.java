/*
 * Response envelope wrapping a SeriesInfoResult in data, alongside ok and reason.
 */
package com.solletia.player.core.api.mapping.result;

public class SeriesInfoBaseResult {
	public boolean ok;
	public String reason;
	public SeriesInfoResult data;
}
