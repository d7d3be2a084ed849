/*
 * Envelope with one FileDetailData payload in data.
 */
package com.solletia.player.core.api.mapping.result;

public class FileDetailResult
{
	public boolean ok;
	public String reason;
	public FileDetailData data;

}
