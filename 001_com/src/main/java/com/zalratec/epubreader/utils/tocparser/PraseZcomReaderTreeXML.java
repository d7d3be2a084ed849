/*
 * Turns an XML article list into NavPoints by SAX parsing, with this handler receiving the events.
 * Each article element becomes one entry numbered in document order from 1. Text under its title
 * sets the entry's text, aid sets the content path and magid sets the magazine id. After parsing,
 * getTocTree inserts a cover entry at the front, labelled "封面". The cover takes the next free play
 * order and the first article's magid. With three articles numbered 1, 2 and 3, the cover gets 4
 * but sits at index 0.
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

public class PraseZcomReaderTreeXML extends DefaultHandler {
	NavPoint navPoint;
	public ArrayList<NavPoint> navPoints;
	private int step = 1;
	private String preTag = null;
	private StringBuilder titleBuffer = new StringBuilder();
	
	public PraseZcomReaderTreeXML() {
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
		if ("article".equals(qName)) {
			navPoint = new NavPoint();
		} 
		preTag = qName;
		// The buffer is cleared at every element start, so only text after the latest opening tag
		// builds the title. Chunks split across characters calls are still joined.
		titleBuffer.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("article".equals(qName)) {
			navPoint.setPlayOrder(step);
			step ++;
			navPoints.add(navPoint);
			navPoint = null;
		}
		
		// Clearing preTag keeps whitespace after a closing tag from reaching the title or ids.
		preTag = null;

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (preTag != null) {
			String temp = new String(ch, start, length);
			if ("title".equals(preTag)) {
				if (null != navPoint) {
					titleBuffer.append(temp);
					navPoint.setText(titleBuffer.toString());
				} 
			} else if("aid".equals(preTag)){		
				if (null != navPoint) {			
					navPoint.setContentPath(temp);
				} 
			} else if("magid".equals(preTag)){		
				if (null != navPoint) {			
					navPoint.setMagid(temp);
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
		// The cover is only added when at least one article was parsed, because it copies the
		// first article's magid.
		if(navPoints != null && navPoints.size() > 0){
			NavPoint makeCover = navPoints.get(0);
			NavPoint cover = new NavPoint();
			cover.setPlayOrder(step);
			cover.setText("封面");
			cover.setMagid(makeCover.getMagid());
			navPoints.add(0,cover);
		}
		
		return navPoints;
		
	}

}
