package com.solletia.platform.live.parser;

import com.solletia.platform.live.util.LiveCodec;
import com.solletia.player.utils.http.IDataParser;
import com.solletia.player.utils.json.JacksonUtils;

/**
 * 直播接口的返回：LiveCodec 编码的 JSON，解码后解析为 T；无法解码或解析时为 null
 */
public class LiveDataParser<T> implements IDataParser {

	private final Class<T> targetClass;

	public LiveDataParser(Class<T> targetClass) {
		this.targetClass = targetClass;
	}

	@Override
	public Object parseData(String data) {
		return JacksonUtils.shareJacksonUtils().parseJson2Obj(LiveCodec.decode(data), targetClass);
	}
}
