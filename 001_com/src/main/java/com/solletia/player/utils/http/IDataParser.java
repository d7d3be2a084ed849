package com.solletia.player.utils.http;

/**
 * 把响应文本解析为对象
 */
public interface IDataParser {

	Object parseData(String data);
}
