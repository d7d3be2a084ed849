package com.solletia.player.utils.xml;

import java.util.HashMap;

/**
 * A leaf element of an XmlHashMap: its trimmed text and the attributes of its start tag.
 */
public class XmlNode
{
	private String value;
	private HashMap<String, String> attributes;

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public void setAttributes(HashMap<String, String> attributes)
	{
		this.attributes = attributes;
	}

	/** the text, as XmlHashMap.getStringBykey reads a node ("null" when it has none) */
	@Override
	public String toString()
	{
		return String.valueOf(value);
	}
}
