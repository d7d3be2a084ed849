/*
 * Parses an XML string into the handler's nested map, encoding the string in the platform default
 * charset; any failure is printed and yields null.
 */
package com.solletia.player.utils.xml;

import com.solletia.player.utils.http.IDataParser;

public class XmlParser implements IDataParser
{
	@Override
	public Object parseData(String data)
	{
		XmlHashMap<String, Object> map = null;
		XmlMapHandler handler = null;
		try
		{
			handler = new XmlMapHandler();
			handler.parse2(data.toString().getBytes());
			map = handler.getResult();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return map;
	}
}
