/*
 * Turns a downloaded page into a ParseResult. It detects the page's declared charset, then passes
 * the HTML, page URL and charset into a chain of six parse handlers linked in the constructor,
 * entering at the first. Pages containing the given autoplay-off script snippet are refused with
 * null.
 */
package com.solletia.player.core.html;

import com.solletia.player.core.html.parser.FifthParseHandler;
import com.solletia.player.core.html.parser.FirstParseHandler;
import com.solletia.player.core.html.parser.FourthParseHandler;
import com.solletia.player.core.html.parser.LastParseHandler;
import com.solletia.player.core.html.parser.ParseHandler;
import com.solletia.player.core.html.parser.ParseResult;
import com.solletia.player.core.html.parser.SecondParseHandler;
import com.solletia.player.core.html.parser.ThirdParseHandler;
import com.solletia.player.core.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public  class HtmlParser2 {
	private String charset = "UTF-8";
	private ParseHandler firstHandler;
	private ParseHandler secondHandler;
	private ParseHandler thirdHandler;
	private ParseHandler fourthHandler;
	private ParseHandler fifthHandler;
	private ParseHandler lastHandler;
	public HtmlParser2() {
		firstHandler = new FirstParseHandler();
		secondHandler = new SecondParseHandler();
		thirdHandler = new ThirdParseHandler();
		fourthHandler = new FourthParseHandler();
		fifthHandler = new FifthParseHandler();
		lastHandler = new LastParseHandler();

		// 设置处理链
		firstHandler.setNext(secondHandler);
		secondHandler.setNext(thirdHandler);
		thirdHandler.setNext(fourthHandler);
		fourthHandler.setNext(fifthHandler);
		fifthHandler.setNext(lastHandler);
	}

	/**
	 * charset is an instance field reset to UTF-8 on every call, so a page with no declaration
	 * never inherits the previous page's value.
	 */
	private void detectCharset(String html){
		charset = "UTF-8";
		if (html == null) {
			return;
		}
		final Pattern pattern = Pattern.compile("charset=(utf-8|UTF-8|gb2312|GB2312|GBK|gbk)");
		Matcher matcher = pattern.matcher(html);
		if (matcher.find()) {
			String charsetStr = matcher.group();
			if (charsetStr != null && charsetStr.length() > "charset=".length()) {
				// Example: a match of "charset=GBK" leaves "GBK", with case kept as it was
				// matched.
				charset = charsetStr.substring("charset=".length());
				Logger.info("QvodHtmlParser1", "mCharset: "+charset);
			}
		}
	}

	public ParseResult parse(String html, String htmlUrl) {String condition = "var qmautoplay=false;";
		detectCharset(html);
		// Null HTML returns null without reaching the handler chain.
		if(html != null && !html.contains(condition)){
			return firstHandler.parse(html, htmlUrl, charset);
		}
		return null;
	}
}
