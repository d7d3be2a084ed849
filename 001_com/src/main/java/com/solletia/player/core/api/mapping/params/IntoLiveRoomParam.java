/*
 * Statistics record of type 58 carrying a host id, a host source and an entrys value, each under
 * its own numeric JSON key.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class IntoLiveRoomParam extends CommonStatBaseParam{
	public static final int TYPE = 58;
	
	@JsonProperty("137")
	public String hostId;
	@JsonProperty("138")
	public int hostSource;
	@JsonProperty("134")
	public int entrys;
	public IntoLiveRoomParam()
	{
		super();
		setType(TYPE);
	}
}
