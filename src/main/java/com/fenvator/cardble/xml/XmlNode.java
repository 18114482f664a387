package com.fenvator.cardble.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One element of a parsed configuration: name, attributes, text and child elements.
 */
public class XmlNode {

	private final String mName;
	private final HashMap<String, String> mAttrs = new HashMap<String, String>();
	private final ArrayList<XmlNode> mChildren = new ArrayList<XmlNode>();
	private String mText = null;

	public XmlNode(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public String getText() {
		return mText;
	}

	void setText(String text) {
		mText = text;
	}

	public String getAttr(String name) {
		return mAttrs.get(name);
	}

	void putAttr(String name, String value) {
		mAttrs.put(name, value);
	}

	void addChild(XmlNode child) {
		mChildren.add(child);
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public XmlNode getChildAt(int index) {
		return mChildren.get(index);
	}

	/** first child element with this name, or null */
	public XmlNode getChild(String name) {
		for (XmlNode child : mChildren) {
			if (child.mName.equals(name)) {
				return child;
			}
		}
		return null;
	}

	/** path of names from this node, e.g. "ble_root.city_code.excu_file"; null when any step is missing */
	public XmlNode getNode(String path) {
		String[] names = path.split("\\.");
		if (!mName.equals(names[0])) {
			return null;
		}
		XmlNode node = this;
		for (int i = 1; i < names.length && node != null; i++) {
			node = node.getChild(names[i]);
		}
		return node;
	}
}
