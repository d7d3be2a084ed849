/*
 * Request body with a uid, message text and a phone number, the number being sent as phone_num.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 
 * <短信发送类>
 * 
 */
public class SmsRequest {
	public String uid;
	@JsonProperty("phone_num")
	public String phoneNum;
	public String msg;
}
