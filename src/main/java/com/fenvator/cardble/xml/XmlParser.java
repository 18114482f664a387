package com.fenvator.cardble.xml;

import com.fenvator.cardble.utils.ZLogble;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;

/**
 * Builds an XmlNode tree from a compiled XML resource.
 */
public class XmlParser {

	/** the root element, or null when the resource cannot be read */
	public static XmlNode parse(XmlPullParser parser) {
		ArrayDeque<XmlNode> open = new ArrayDeque<XmlNode>();
		XmlNode root = null;
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					XmlNode node = new XmlNode(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						node.putAttr(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					if (open.isEmpty()) {
						root = node;
					} else {
						open.peek().addChild(node);
					}
					open.push(node);
				} else if (event == XmlPullParser.TEXT && !open.isEmpty()) {
					open.peek().setText(parser.getText().trim());
				} else if (event == XmlPullParser.END_TAG) {
					open.pop();
				}
			}
		} catch (Exception e) {
			ZLogble.e("XmlParser " + e.getMessage());
			return null;
		}
		return root;
	}
}
