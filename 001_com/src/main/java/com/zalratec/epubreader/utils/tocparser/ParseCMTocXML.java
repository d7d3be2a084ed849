/*
 * Pulls chapter entries out of a catalog page by reacting to SAX events for br, a and img elements
 * and to marker text. Capture starts when the text "倒序显示" is seen and stops at "上一页", "下一页" or the
 * "=^=" rule. Between those points, the end of a br starts a new NavPoint. An a element sets its
 * path and text, and an img whose alt contains "免费" marks it free. The next br start then appends
 * the entry unless its text is one of the four excluded labels. preTag holds the last element
 * opened and is never cleared.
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

public class ParseCMTocXML extends DefaultHandler {
	NavPoint navPoint;
	private boolean isStartShow = false;
	private boolean isEndShow = false;
	private String preTag = null;
	/**
	 * The list and the counter are static because getTocTree parses with a fresh handler instance,
	 * so only static state reaches the caller. For the same reason, calls made at the same time
	 * would share them.
	 */
	private static ArrayList<NavPoint> navPoints;
	private static int step = 1;

	@Override
	public void startDocument() throws SAXException {
	}

	/* 解析文档结束 */
	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		preTag = qName;
		if(isStartShow && !isEndShow){
			if ("br".equals(preTag)) {
				// A null navPoint means no br has ended since the last flush, or non-blank text
				// came after a br, so nothing is appended.
				if(navPoint != null){
					String s = navPoint.getText();
					if(!"    返回".equals(s) && !"    下载阅读".equals(s) && !"    推荐本书".equals(s) && !"    客户端".equals(s)){
						navPoint.setPlayOrder(step);
						step++;
						navPoints.add(navPoint);
						navPoint = null;
					}else{
						navPoint = null;
					}
				}
			} else if ("a".equals(preTag)) {
				navPoint.setContentPath(attributes.getValue("href"));

			} else if("img".equals(preTag)){

				String s = attributes.getValue("alt");
				if(s.contains("免费")){
					navPoint.setIsFreeRead(1);
				}

			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(isStartShow && !isEndShow){
			if("br".equals(preTag)){
				// -1 is the default free status, which an img inside the entry can raise to 1.
				navPoint = new NavPoint();
				navPoint.setIsFreeRead(-1);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch, start, length);
		if("倒序显示".equals(s)){
			isStartShow = true;
		}else if(isStartShow && ("上一页".equals(s) || "下一页".equals(s) || "=^=^=^=^=^=^=^=".equals(s))){
			isEndShow = true;
		}else if(isStartShow && !isEndShow){
			// Non-blank text directly after a br means that line is not a link entry, so the
			// pending point is dropped.
			if("br".equals(preTag) && s.trim().length() > 0){
				navPoint = null;
			}else if ("a".equals(preTag)) {
				// Four spaces of indent match the prefix checked against the excluded labels in
				// startElement.
				navPoint.setText("    " + s);
			}
		
		}
	}

	public ArrayList<NavPoint> getTocTree(String oepbpsPath) {
		// Reset before each parse, so play orders start at 1 and earlier results do not leak in.
		navPoints = new ArrayList<NavPoint>();
		step = 1;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser;
		try {
			parser = factory.newSAXParser();
			parser.parse(new File(oepbpsPath), new ParseCMTocXML());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return navPoints;

	}
}
