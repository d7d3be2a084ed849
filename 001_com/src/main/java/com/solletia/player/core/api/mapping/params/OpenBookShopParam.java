/*
 * Statistics record of type 57 with an entry mode and an entrys value, the latter under JSON key
 * 134.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class OpenBookShopParam extends CommonStatBaseParam {
	public static final int TYPE = 57;
	@JsonProperty("136")
	public int entryMode;
	@JsonProperty("134")
	public int entrys;

	public OpenBookShopParam() {
		super();
		setType(TYPE);
	}
}
