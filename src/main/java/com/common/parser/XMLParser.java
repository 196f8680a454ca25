package com.common.parser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads values out of a resource's config XML.
 */
public class XMLParser {

	public static XMLParser newInstance() {
		return new XMLParser();
	}

	/**
	 * For the first element named element, the text of its direct children named in keys, by
	 * name. Empty when there is no such element; a null xml is an XmlPullParserException.
	 */
	public Hashtable<String, String> parserXML2Map(String xml, String element, String[] keys)
			throws XmlPullParserException, IOException {
		if (xml == null) {
			throw new XmlPullParserException("no XML");
		}
		Hashtable<String, String> map = new Hashtable<String, String>();
		List<String> wanted = Arrays.asList(keys);
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		int depth = -1;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				if (depth < 0 && parser.getName().equals(element)) {
					depth = parser.getDepth();
				} else if (depth > 0 && parser.getDepth() == depth + 1 && wanted.contains(parser.getName())) {
					map.put(parser.getName(), parser.nextText());
				}
			} else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				break;
			}
		}
		return map;
	}
}
