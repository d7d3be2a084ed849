/*
 * Holds the single int fpid.
 */
package com.solletia.player.core.api.mapping.result;

public class FootAddData
{
	public int fpid;
}
