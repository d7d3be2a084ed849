/*
 * Plain holder for an id, a title and an icon url; title and icon default to empty strings.
 */
package com.solletia.kuaiwan.kb.data;

public class Top {

	public String id;
	public String title = "";
	public String iconUrl = "";
	
}
