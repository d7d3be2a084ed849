package com.solletia.player.utils.json;

import com.solletia.player.utils.http.IDataParser;

/**
 * 把响应的 JSON 解析为目标类的对象或列表
 */
public class JsonDataParser implements IDataParser {

	private final Class<?> targetClass;
	private final boolean parseAsList;

	public JsonDataParser(Class<?> targetClass) {
		this(targetClass, false);
	}

	/**
	 * @param parseAsList true 时响应是 JSON 数组，结果为 List
	 */
	public JsonDataParser(Class<?> targetClass, boolean parseAsList) {
		this.targetClass = targetClass;
		this.parseAsList = parseAsList;
	}

	@Override
	public Object parseData(String data) {
		if (data == null || data.length() == 0) {
			return null;
		}
		if (parseAsList) {
			return JacksonUtils.shareJacksonUtils().parseJson2List(data, targetClass);
		}
		return JacksonUtils.shareJacksonUtils().parseJson2Obj(data, targetClass);
	}
}
