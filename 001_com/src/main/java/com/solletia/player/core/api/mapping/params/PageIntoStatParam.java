/*
 * Statistics record of type 115. The int pageName and the entrys value are sent under keys 235 and
 * 134.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class PageIntoStatParam extends CommonStatBaseParam {
	public static final int TYPE = 115;
	@JsonProperty("235")
	public int pageName;
	@JsonProperty("134")
	public int entrys;

	public PageIntoStatParam() {
		super();
		setType(TYPE);
	}
}
