/*
 * Builds a flat, indented table of contents from an NCX file by SAX parsing, with this handler
 * receiving the events. Each navPoint start creates an entry, takes its playOrder when it is
 * numeric, and raises step, which tracks nesting depth. The text inside its text element becomes
 * the title, indented four spaces per level. The entry's content src, cut at "#", becomes its
 * path. The entry is appended when its content element closes, and getTocTree then drops the first
 * collected entry before returning the list.
 */
package com.zalratec.epubreader.utils.tocparser;

import com.zalratec.epubreader.vo.NavPoint;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PraseXML extends DefaultHandler {
	NavPoint navPoint;
	public ArrayList<NavPoint> navPoints;
	private String preTag = null;
	/**
	 * Starts at 0, so a top-level navPoint has depth 1 and gets one four-space indent.
	 */
	private int step = 0;
	private StringBuilder textBuilder = null;

	public PraseXML() {
		super();
		navPoints = new ArrayList<NavPoint>();

	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		if ("navPoint".equals(qName)) {
			navPoint = new NavPoint();
			try {
				navPoint.setPlayOrder(Integer.parseInt(attributes.getValue("playOrder")));	
			} catch (Exception e) {
			}
			step++;

		} else if ("content".equals(qName)) {
			for (int i = 0; i < attributes.getLength(); i++) {
				if ("src".equals(attributes.getQName(i))) {
					String content = attributes.getValue(attributes.getQName(i));
					// For example, "ch1.html#sec2" becomes "ch1.html", so entries pointing into
					// the same file share a path.
					if(content.contains("#")){
						int index = content.indexOf("#");
						content = content.substring(0, index);
					}
					navPoint.setContentPath(content);
					break;
				}
			}
		}
		preTag = qName;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("content".equals(qName)) {
			// An entry is added when its content closes, so a parent appears before the navPoints
			// nested after it.
			navPoints.add(navPoint);
			navPoint = null;
		}else if("navPoint".equals(qName)){
			step--;
		}
		// Clearing preTag and the builder stops whitespace between elements from being added to a
		// title, and makes the next text start a fresh indent.
		preTag = null;
		textBuilder = null;

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (preTag != null) {
			String temp = new String(ch, start, length);
			if ("text".equals(preTag)) {
				if (null != navPoint) {
					// characters can arrive in several chunks, so the indent is written once and
					// later chunks are appended. At depth 2, "Intro" becomes eight spaces followed
					// by "Intro".
					if (textBuilder == null) {
						textBuilder = new StringBuilder();
						for(int i = 0; i < step; i++){
							textBuilder.append("    ");
						}
					}
					textBuilder.append(temp);
					navPoint.setText(textBuilder.toString());
				}
			}
		}
	}

	public ArrayList<NavPoint> getTocTree(String oepbpsPath) { 
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser;
		try {
			parser = factory.newSAXParser();
			parser.parse(new File(oepbpsPath), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (navPoints != null && navPoints.size() > 0) {
			navPoints.remove(0);
		}

		return navPoints;
	}

}
