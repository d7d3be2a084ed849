/*
 * Builds a nested XmlHashMap tree from SAX events. Leaf elements become XmlNode values carrying
 * trimmed text and attributes, while elements with children become maps stored in the parent under
 * their tag name. tagStack tracks open tags, depth counts nested maps, and mapStack holds the
 * parent maps to return to. Call parse2 first, then getResult, which holds the top map once a
 * balanced document has ended.
 */
package com.solletia.player.utils.xml;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;

public final class XmlMapHandler extends AbstractSaxParser
{
	private XmlHashMap<String, Object> rootMap;
	private XmlHashMap<String, Object> currentMap;
	private Stack<String> tagStack = new Stack<String>();
	private Stack<XmlHashMap> mapStack = new Stack<XmlHashMap>();
	/**
	 * Compared case-insensitively; the array is empty, so as the code stands no tag is skipped.
	 */
	private String[] ignoredTags = {};

	private String startTag = "";
	private String endTag = "";
	private String text = "";
	private HashMap<String, String> attributes;
	private int depth = 0;

	StringBuffer textStringBuffer = new StringBuffer();

	private int countKeysWithPrefix(XmlHashMap<String, Object> map, String prefix)
	{
		int counter = 0;

		HashMap<String, Object> hm = (HashMap<String, Object>) map.clone();

		for (Map.Entry<String, Object> e : hm.entrySet())
		{
			String key = e.getKey();

			if (key.startsWith(prefix))
			{
				counter++;
			}
		}

		return counter;
	}

	private boolean isIgnoredTag(String tag)
	{
		for (String ignoredTag : ignoredTags)
		{
			if (ignoredTag.equalsIgnoreCase(tag))
			{
				return true;
			}
		}

		return false;
	}

	public XmlMapHandler()
	{
	}

	private void storeCurrentMap()
	{
		// Uses the same key numbering as leaf nodes in endElement, storing the finished child map
		// held in rootMap into its parent.
		if (currentMap.containsKey(endTag))
		{
			int counter = countKeysWithPrefix(currentMap, endTag);

			String key = endTag + counter;

			while (currentMap.containsKey(key))
			{
				key = endTag + ++counter;
			}

			currentMap.put(key, rootMap);
		}
		else
		{
			currentMap.put(endTag, rootMap);
		}
	}

	public XmlHashMap<String, Object> getResult()
	{
		return currentMap;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		textStringBuffer.append(ch, start, length);
	}

	@Override
	public void endDocument()
	{
		String map = currentMap.toString();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (!"".equals(localName))
		{
			qName = localName;
		}

		if (!isIgnoredTag(qName))
		{
			endTag = qName;
			text = textStringBuffer.toString().trim();

			try
			{
				String lastTag = "";

				if (!tagStack.empty())
				{
					lastTag = tagStack.peek().toString();

				}
				// An end tag that does not match the top open tag, ignoring case, is dropped.
				if (lastTag.equalsIgnoreCase(endTag))
				{
					tagStack.pop();

					// Equal values mean the closing element opened no map of its own, so it is
					// stored as an XmlNode leaf.
					if (depth == tagStack.size())
					{
						XmlNode node = null;

						node = new XmlNode();
						node.setValue(text);
						node.setAttributes(attributes);

						if (currentMap.containsKey(endTag))
						{
							// Repeated tags get numbered keys. Example: when item already exists,
							// the count of keys starting with item is 1, so the key is item1; the
							// next repeat gets item2. The loop bumps the number until the key is
							// unused.
							int counter = countKeysWithPrefix(currentMap, endTag);

							String key = endTag + counter;

							while (currentMap.containsKey(key))
							{
								key = endTag + ++counter;
							}

							currentMap.put(key, node);
						}
						else
						{
							currentMap.put(endTag, node);
						}
					}

					// One less than depth means the closing element owned currentMap, which is
					// then attached to its parent map popped from mapStack.
					if (depth - 1 == tagStack.size())
					{
						rootMap = currentMap;

						currentMap = mapStack.pop();

						storeCurrentMap();

						depth--;
					}
				}
			}
			catch (EmptyStackException ese)
			{
				ese.printStackTrace();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				attributes = null;
			}
		}
	}

	@Override
	public void startDocument()
	{
		rootMap = new XmlHashMap<String, Object>();
		currentMap = rootMap;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		if (!"".equals(localName))
		{
			qName = localName;
		}
		if (!isIgnoredTag(qName))
		{
			// Text is collected only from this start tag on, so a leaf's value holds just its own
			// characters.
			textStringBuffer.delete(0, textStringBuffer.length());

			startTag = qName;

			// The first child opening under an element pushes the current map and starts a fresh
			// map for that element's children.
			if (depth + 1 == tagStack.size())
			{
				mapStack.push(currentMap);
				currentMap = new XmlHashMap<String, Object>();

				depth++;
			}

			tagStack.push(startTag);

			attributes = null;

			int len = atts.getLength();

			if (len > 0)
			{
				HashMap<String, String> hm = new HashMap<String, String>();

				for (int i = 0; i < len; i++)
				{
					// Attributes are keyed by local name and their values are read back by that
					// same name.
					String key = atts.getLocalName(i);

					hm.put(key, atts.getValue(key));
				}

				attributes = hm;
			}
		}
	}
}
