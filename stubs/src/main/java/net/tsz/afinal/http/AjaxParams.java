// Stand-in for the afinal library's AjaxParams (not on Maven Central): form fields of a POST.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public AjaxParams() {
	}

	public AjaxParams(Map<String, String> source) {
		if (source != null) {
			params.putAll(source);
		}
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	/** The fields as an application/x-www-form-urlencoded body. */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return getParamString();
	}
}
