package com.solletia.player.utils.json;

import android.content.Context;

import com.solletia.player.utils.Log;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.JavaType;

import java.util.List;

/**
 * JSON 与对象互转（Jackson 1.x）。未知字段忽略，空值不输出；失败时返回 null
 */
public class JacksonUtils {

	private static final String TAG = "JacksonUtils";

	private static JacksonUtils sShared;

	private ObjectMapper mapper;

	/** 共用的已初始化实例 */
	public static synchronized JacksonUtils shareJacksonUtils() {
		if (sShared == null) {
			sShared = new JacksonUtils();
			sShared.init(null);
		}
		return sShared;
	}

	/** 建立映射器 */
	@SuppressWarnings("deprecation")
	public void init(Context context) {
		ObjectMapper m = new ObjectMapper();
		m.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		m.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
		m.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		mapper = m;
	}

	private ObjectMapper mapper() {
		if (mapper == null) {
			init(null);
		}
		return mapper;
	}

	public <T> T parseJson2Obj(String json, Class<T> cls) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return mapper().readValue(json, cls);
		} catch (Exception e) {
			Log.w(TAG, "parseJson2Obj " + cls.getSimpleName() + ": " + e);
			return null;
		}
	}

	/** JSON 数组转为 cls 的列表 */
	public <T> List<T> parseJson2List(String json, Class<T> cls) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			JavaType type = mapper().getTypeFactory().constructCollectionType(List.class, cls);
			return mapper().readValue(json, type);
		} catch (Exception e) {
			Log.w(TAG, "parseJson2List " + cls.getSimpleName() + ": " + e);
			return null;
		}
	}

	public String parseObj2Json(Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			return mapper().writeValueAsString(obj);
		} catch (Exception e) {
			Log.w(TAG, "parseObj2Json: " + e);
			return null;
		}
	}
}
