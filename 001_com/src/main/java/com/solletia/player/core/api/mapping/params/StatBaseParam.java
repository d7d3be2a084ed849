/*
 * Base statistics record. The type is held privately and exposed under key 0, and the public
 * datetime, uid and kbVersion fields use keys 9 to 11. toString emits the JSON form.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.utils.json.JacksonUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class StatBaseParam {

	private int type;

	@JsonProperty("0")
	public int getType() {
		return type;
	}

	@JsonProperty("0")
	public void setType(int type) {
		this.type = type;
	}

	@JsonProperty("9")
	public int datetime;
	@JsonProperty("10")
	public String uid;
	@JsonProperty("11")
	public String kbVersion;

	@Override
	public String toString() {
		return JacksonUtils.shareJacksonUtils().parseObj2Json(this);
	}
}
