/*
 * Finds the path of the package document by SAX-parsing the XML file at the given path, with this
 * handler receiving the parser's events. startElement stores the full-path attribute of each
 * rootfile element in opfPath, and getOpfPath returns that field once parsing ends. If several
 * rootfile elements carry the attribute, the last one wins. The result is null when parsing fails
 * or no rootfile has full-path.
 */
package com.zalratec.epubreader.utils.tocparser;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContainerXmlParser extends DefaultHandler {
	private String opfPath;

	public String getOpfPath(String containerUrl) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser;
		try {
			parser = factory.newSAXParser();
			// Any parse or I/O exception is printed and swallowed, so the caller gets whatever
			// opfPath held at that point.
			parser.parse(new File(containerUrl), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return opfPath;

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
	
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("rootfile".equals(qName)) {
			for (int i = 0; i < attributes.getLength(); i++) {
				if ("full-path".equals(attributes.getQName(i))) {
					// The return only ends the attribute loop for this element, and parsing
					// continues.
					opfPath = attributes.getValue(attributes.getQName(i));
					return;
				}
			}
		} 
	}

}
