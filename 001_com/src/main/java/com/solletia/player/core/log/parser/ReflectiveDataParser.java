package com.solletia.player.core.log.parser;

import com.solletia.player.utils.CipherUtils;
import com.solletia.player.utils.Log;
import com.solletia.player.utils.http.IDataParser;
import com.solletia.player.utils.json.JacksonUtils;

import java.lang.reflect.Method;

/**
 * Parses a reply whose payload is a string inside the JSON: the reply becomes resultClass, the
 * getter chain leads to that string (the last getter returns it), the string is decrypted with
 * the key (CipherUtils) when a key is given, then parsed as itemClass (a list of them when
 * asList) and handed to the setter on the object that holds the string.
 * A reply that is not JSON gives null; a missing or undecodable payload leaves the setter uncalled.
 */
public class ReflectiveDataParser implements IDataParser {

	private static final String TAG = "ReflectiveDataParser";

	private final Class<?> resultClass;
	private final Class<?> itemClass;
	private final boolean asList;
	private final String key;
	private final String setter;
	private final String[] getters;

	public ReflectiveDataParser(Class<?> resultClass, Class<?> itemClass, boolean asList, String key,
			String setter, String[] getters) {
		this.resultClass = resultClass;
		this.itemClass = itemClass;
		this.asList = asList;
		this.key = key;
		this.setter = setter;
		this.getters = getters;
	}

	/** The payload string is plain JSON */
	public ReflectiveDataParser(Class<?> resultClass, Class<?> itemClass, boolean asList, String setter,
			String[] getters) {
		this(resultClass, itemClass, asList, null, setter, getters);
	}

	@Override
	public Object parseData(String data) {
		Object result = JacksonUtils.shareJacksonUtils().parseJson2Obj(data, resultClass);
		if (result == null || getters == null || getters.length == 0) {
			return result;
		}
		try {
			Object holder = result;
			for (int i = 0; i < getters.length - 1 && holder != null; i++) {
				holder = holder.getClass().getMethod(getters[i]).invoke(holder);
			}
			if (holder == null) {
				return result;
			}
			Object payload = holder.getClass().getMethod(getters[getters.length - 1]).invoke(holder);
			if (!(payload instanceof String)) {
				return result;
			}
			String json = key != null ? CipherUtils.decrypt((String) payload, key) : (String) payload;
			Object value = asList ? JacksonUtils.shareJacksonUtils().parseJson2List(json, itemClass)
					: JacksonUtils.shareJacksonUtils().parseJson2Obj(json, itemClass);
			if (value != null) {
				for (Method m : holder.getClass().getMethods()) {
					if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
						m.invoke(holder, value);
						break;
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "parse " + resultClass.getSimpleName() + ": " + e);
		}
		return result;
	}
}
