/*
 * Response for search suggestions: Jackson fills ok, msg and the list of SearchKey entries through
 * the setters, and callers read them back through the getters.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SearchAssociateResult {

	private boolean ok;
	private String msg;
	private List<SearchKey> data;

	public List<SearchKey> getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isOk() {
		return ok;
	}

	/**
	 * Binds the JSON key data explicitly; getData returns this same list object, so changes to it
	 * show up here.
	 */
	@JsonProperty("data")
	public void setData(List<SearchKey> data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

}
