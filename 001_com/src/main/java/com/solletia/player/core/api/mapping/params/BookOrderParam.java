/*
 * Stat record of type 50 that describes a book purchase. Each field is written under a numeric
 * JSON key from 116 to 123, and the constructor sets the type through the inherited setter.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

public class BookOrderParam extends CommonStatBaseParam {
	public static final int TYPE = 50;
	public BookOrderParam() {
		setType(TYPE);
	}
	@JsonProperty("116")
	public int    bookid;
	@JsonProperty("117")
	public String bookname;
	@JsonProperty("118")
	public int    booktype;
	@JsonProperty("119")
	public int    bookisp;
	@JsonProperty("120")
	public int    buypos;
	@JsonProperty("121")
	public int    buytype;
	@JsonProperty("122")
	public int    paytype;
	@JsonProperty("123")
	public float  payamount;
}
