/*
 * Generic statistics envelope implementing StatData. It holds uid, version, type, device and a map
 * from string keys to values of type E. getContent serializes the whole object through the shared
 * JacksonUtils.
 */
package com.solletia.player.core.api.mapping.params;

import com.solletia.player.utils.json.JacksonUtils;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 
 * <统计数据封装>
 * 
 */
public class StatJson<E> implements StatData {
	public static final int TYPE_BUFFER = 1;
	public static final int TYPE_AD_WALL = 2;
	public static final int DEVICE_ANDROID_PHONE = 1;
	public static final int DEVICE_ANDROID_PAD = 2;
	public static final int DEVICE_IPHONE = 3;
	public static final int DEVICE_IPAD = 4;
	private static final long serialVersionUID = -2772602302788832276L;
	/**
	 * 用户唯一标识
	 */
	public String uid;
	/**
	 * 版本号
	 */
	public String ver;
	/**
	 * 统计数据类属性
	 */
	public HashMap<String, E> data = new HashMap<String, E>();
	/**
	 * 类型
	 */
	public int type;
	/**
	 * 终端类型
	 */
	public int device;

	@Override
	@JsonIgnore
	public String getPersitencePath() {
		return null;
	}

	@Override
	@JsonIgnore
	public String getServerUrl() {
		return null;
	}

	@Override
	@JsonIgnore
	public String getContent() {
		return JacksonUtils.shareJacksonUtils().parseObj2Json(this);
	}

	@Override
	@JsonIgnore
	public <T extends StatData> T mergeByStringArray(List<String> list) {
		return null;
	}

}
