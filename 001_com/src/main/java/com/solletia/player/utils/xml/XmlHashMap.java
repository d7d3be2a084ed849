/*
 * A HashMap holding a parsed XML tree, read by slash-separated paths. getObjectByKey walks nested
 * maps using the map field as a temporary cursor. The getListByKey overloads gather repeated
 * siblings stored as key, key1, key2 and so on.
 */
package com.solletia.player.utils.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlHashMap<K, V> extends HashMap<K, V> implements Map<K, V>
{
	private static final long serialVersionUID = -814238145128956406L;

	/**
	 * Cursor for the path walk; it is set back to null after each lookup.
	 */
	private Map<Object, Object> map;

	@SuppressWarnings("unchecked")
	public List<Map<String, String>> getListByKey(XmlHashMap<String, Object> data, String key)
	{
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		if (data == null)
			return null;
		else
		{
			int size = data.size();
			if (size > 0)
			{
				Map<String, String> map = (Map<String, String>) data.get(key);
				if (map != null)
					resultList.add(map);
				// Probes key plus a suffix from 1 to size minus 1. Example: key item in a map of
				// three entries reads item, item1 and item2. Missing keys are skipped without
				// stopping the scan.
				for (int i = 1; i < size; i++)
				{
					map = (Map<String, String>) data.get(key + i);
					if (map != null)
						resultList.add(map);
				}
			}
		}
		return resultList;
	}

	@SuppressWarnings("unchecked")
	public List<XmlNode> getListByKey(String body, String key)
	{
		List<XmlNode> resultList = new ArrayList<XmlNode>();

		Object obj = getObjectByKey(body);
		// A missing path, or one that resolves to an empty string, gives null rather than an empty
		// list.
		if ("".equals(obj) || obj == null)
			return null;
		else
		{
			Map<Object, Object> map = (Map<Object, Object>) obj;

			int size = map.size();
			if (size > 0)
			{
				XmlNode node = (XmlNode) map.get(key);
				if (node != null)
					resultList.add(node);
				for (int i = 1; i < size; i++)
				{
					node = (XmlNode) map.get(key + i);
					if (node != null)
						resultList.add(node);
				}
			}
		}
		return resultList;
	}

	@SuppressWarnings("unchecked")
	public Object getObjectByKey(String key)
	{
		Object rest = null;
		String[] keys = null;
		boolean descended = false;
		try
		{
			keys = key.split("/");

			// Empty segments are skipped, so a/b and /a/b resolve alike. A step that is missing
			// gives null, and so does a step that is not a map, because the cast fails inside the
			// try.
			for (int i = 0; i < keys.length - 1 && !this.isEmpty(); i++)
			{
				if (!"".equals(keys[i]))
				{
					if (!descended)
						map = (Map<Object, Object>) this.get(keys[i]);
					else if (map != null)
						map = (Map<Object, Object>) map.get(keys[i]);
					descended = true;
				}
			}
			String finalKey = keys[keys.length - 1];

			// Example: a/b/c reads this[a], then [b], then [c]. A single-segment key reads this
			// map directly.
			rest = map != null ? map.get(finalKey) : descended ? null : this.get(finalKey);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			map = null;
		}
		return rest;
	}

	public String getStringBykey(String key)
	{
		Object obj = getObjectByKey(key);

		// Gives empty text when the value is missing or its text is null.
		return obj != null && !"null".equals(obj.toString()) ? obj.toString() : "";
	}

}
