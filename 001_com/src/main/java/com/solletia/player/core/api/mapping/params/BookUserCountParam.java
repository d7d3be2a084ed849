/*
 * Stat record of type 55 that reports a single count under the numeric key 134.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class BookUserCountParam extends CommonStatBaseParam {
	public static final int TYPE = 55;
	public BookUserCountParam() {
		setType(TYPE);
	}
	@JsonProperty("134")
	public int entrys;
}
