/*
 * Base for bookmark requests, holding session_id. toString returns the whole object as JSON, so
 * subclasses print their own fields as well.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.utils.json.JacksonUtils;

import org.codehaus.jackson.annotate.JsonIgnore;

public class BaseSynBookmarkParam {
	public String session_id;

	@Override
	@JsonIgnore
	public String toString(){
		return JacksonUtils.shareJacksonUtils().parseObj2Json(this);
	}
}
