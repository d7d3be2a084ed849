/*
 * Parses a server reply into an instance, or a list, of the target class. parseData first decodes
 * the text with StringCodec, then hands the JSON to JacksonUtils. The constructor flag picks list
 * or single-object parsing, and the one-argument constructor picks the single object.
 */
package com.solletia.player.scanmovie.common;

import com.solletia.player.utils.Log;
import com.solletia.player.utils.http.IDataParser;
import com.solletia.player.utils.json.JacksonUtils;

/**
 * 
 * <p>Title:JsonDataParser.java </p>
 * <p>Description:解析Json数据解析器</p>
 */
public class JsonDataParser implements IDataParser {
	/** 
	 *解析数据是否为集合标记
	 */
	private boolean parseAsList;
	/** 
	 *返回数据的目标类对象
	 */
	private Class targetClass;
	
	/**
	 * 默认构造器，解析数据为对象
	 * @param targetClass 目标类对象 
	 */
	public JsonDataParser(Class targetClass) {
		this(targetClass, false);
	}
	
	/**
	 * 构造器，解析数据为集合或对象
	 * @param targetClass 目标类对象 
	 * @param parseAsList 判定返回数据是集合还是对象
	 */
	public JsonDataParser(Class targetClass, boolean parseAsList) {
		this.targetClass = targetClass;
		this.parseAsList = parseAsList;
	}

	/**
	 * 先解码传送来的数据，再通过JacksonUtils工具类解析为目标类对象或集合
	 * @param data 从服务器中参数返回的Json数据
	 * @return 对象或集合
	 */
	@Override
	public Object parseData(String data) {
		Object result = null;
		// Null or empty input skips decoding and parsing and returns null.
		if (data != null && !"".equals(data)) {
			String resultJson = StringCodec.decode(data);
			// Logs the full decoded JSON at debug level.
			Log.d("JSON", "resultJson = " + resultJson);
			if (parseAsList) {
				result = JacksonUtils.shareJacksonUtils().parseJson2List(resultJson, targetClass);
			} else {
				result = JacksonUtils.shareJacksonUtils().parseJson2Obj(resultJson, targetClass);	
			}
		}
		return result;
	}
}
