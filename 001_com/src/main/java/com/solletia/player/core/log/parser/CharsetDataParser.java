package com.solletia.player.core.log.parser;

import com.solletia.player.utils.http.IDataParser;
import com.solletia.player.utils.json.JacksonUtils;

/**
 * Parses a JSON reply sent in the given charset (e.g. GB2312) into targetClass. The client reads
 * the body in the charset the reply declares; this names the charset the server sends.
 */
public class CharsetDataParser implements IDataParser {

	private final Class<?> targetClass;
	private final String charset;

	public CharsetDataParser(Class<?> targetClass, String charset) {
		this.targetClass = targetClass;
		this.charset = charset;
	}

	public String getCharset() {
		return charset;
	}

	@Override
	public Object parseData(String data) {
		return JacksonUtils.shareJacksonUtils().parseJson2Obj(data, targetClass);
	}
}
