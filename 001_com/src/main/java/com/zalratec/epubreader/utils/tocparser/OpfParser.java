/*
 * Finds the href of the NCX entry by SAX-parsing a package file, with this handler receiving the
 * events. startElement looks at item elements until isGet is set, and getNcxPath returns the href
 * it captured. An item qualifies when its href contains "ncx" and no id attribute with a value
 * other than "ncx" comes before that href. Once one matches, later items are ignored. The result
 * is null on failure or when nothing matches.
 */
package com.zalratec.epubreader.utils.tocparser;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OpfParser extends DefaultHandler {
	private String ncxPath;

	/**
	 * Latch set by the first matching item, so later items cannot overwrite ncxPath.
	 */
	private boolean isGet = false;

	public String getNcxPath(String opfPath) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser;
		try {
			parser = factory.newSAXParser();
			parser.parse(new File(opfPath), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ncxPath;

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
		if ("item".equals(qName) && !isGet) {
			for (int i = 0; i < attributes.getLength(); i++) {
				// Attributes are read in document order. For id="other" href="toc.ncx" the early
				// return skips the item, but with href first the href is taken before the id check
				// runs.
				if ("id".equals(attributes.getQName(i))) {
					boolean isNc = "ncx".equals(attributes.getValue(attributes.getQName(i)));
					if(!isNc){
						return;
					}
				}else if ("href".equals(attributes.getQName(i))) {
					String ncx =  attributes.getValue(attributes.getQName(i));
					// The href is returned exactly as written in the file, for example "toc.ncx".
					if(ncx.contains("ncx")){
						ncxPath = ncx;
						isGet = true;
					}
				}
			}
		} 
	}

}
