package com.solletia.tuitui.sdk.plugins;

public class TTCmd {

	/**
	 * user defined command
	 */
	public int cmd;

	/**
	 * target device's guid
	 */
	public String targetGuid;

	/**
	 * unique id for response callback
	 */
	public int id;

	public String tag;
	
}
