/*
 * Serializable user profile bound from numeric JSON keys, which it shares with the room and
 * message payloads in this package.
 */
package com.solletia.player.core.api.mapping.result;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class TTRspGetUserInfoData implements Serializable {

	private static final long serialVersionUID = -1440481191810626476L;

	@JsonProperty("41")
	public int IllegalMsg;
	
	@JsonProperty("19")
	public String area;
	
	@JsonProperty("14")
	public String avatarUrl;
	
	@JsonProperty("2")
	public int connectionID;
	
	@JsonProperty("16")
	public String deviceBrand;
	
	@JsonProperty("15")
	public int deviceType;
	
	@JsonProperty("18")
	public float latitude;
	
	@JsonProperty("17")
	public float longitude;
	
	@JsonProperty("11")
	public String nickName;
	
	/**
	 * Ignored by Jackson, so only client code sets this value.
	 */
	@JsonIgnore
	public long talkTime;
	
	@JsonProperty("13")
	public long userId;
	
	@JsonProperty("10")
	public String userName;
	
	/**
	 * Also ignored by Jackson; every new instance starts as true.
	 */
	@JsonIgnore
	public boolean isOnline = true;
	
	/**
	 * Defaults to 2 when the payload omits key 34, whereas TTRspSystemMessageData defaults the
	 * same key to 0.
	 */
	@JsonProperty("34")
	public int userSex = 2;

}
