/*
 * System message payload: the message type and text, plus a user's name, avatar, position, area,
 * role and sex, a block target and duration, and the room time left.
 */
package com.solletia.player.core.api.mapping.result;

import org.codehaus.jackson.annotate.JsonProperty;

public class TTRspSystemMessageData {

	@JsonProperty("23")
	public int mesasgeType;

	@JsonProperty("24")
	public String message;

	@JsonProperty("2")
	public int connectionID;

	@JsonProperty("10")
	public String userName;

	@JsonProperty("14")
	public String avatarUrl;

	@JsonProperty("18")
	public float latitude;

	@JsonProperty("17")
	public float longitude;
	
	/**
	 * Read as a long, while the connection ids under key 2 bind as ints.
	 */
	@JsonProperty("47")
	public long blockConnectionId;
	
	@JsonProperty("39")
	public long blockTime;
	
	@JsonProperty("19")
	public String area;
	
	@JsonProperty("42")
	public int role;
	
	/**
	 * Defaults to 0 when key 34 is absent.
	 */
	@JsonProperty("34")
	public int userSex = 0;
	
	@JsonProperty("33")
	public long roomLeftTime;

}
