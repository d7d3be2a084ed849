/*
 * Base SAX handler: subclasses override the callbacks, and parse2 runs a byte array through a
 * freshly built JAXP parser with this object as the handler. The results are left in the
 * subclass's fields when parse2 returns.
 */
package com.solletia.player.utils.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractSaxParser extends DefaultHandler
{
	private ByteArrayInputStream sourceInputStream;

	public void parse2(byte[] data) throws IOException, ParserConfigurationException, SAXException
	{
		sourceInputStream = new ByteArrayInputStream(data);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser saxParser = spf.newSAXParser();
		// The parser detects the byte encoding from the XML declaration or byte-order mark.
		saxParser.parse(sourceInputStream, this);

		sourceInputStream.close();
	}

	// 外部实体一律解析为空内容，避免读取外部资源
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
	{
		return new InputSource(new StringReader(""));
	}
}
