/*
 * Pairs a regex with the page text it is applied to, as the input of LocalLinkParser.parseLink.
 */
package com.solletia.player.core.tvlive.parser;

public class ParseRequest {
	public String pattern;
	public String content;
	
	public ParseRequest(String pattern, String content) {
		this.content = content;
		this.pattern = pattern;
	}
}
