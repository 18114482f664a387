package com.android.citylink.syncnetwork.utilstool;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element: name, text and child elements.
 */
public class XmlNode {
	public String mName;
	public String mText;
	public List<XmlNode> mChildren = new ArrayList<XmlNode>();

	/**
	 * Writes the tree with every tag prefixed, the namespace attributes on the root element only.
	 */
	public String createXMLNs(String prefix, String ns) {
		StringBuilder sb = new StringBuilder("<").append(prefix).append(mName).append(ns).append(">");
		if (mText != null) {
			sb.append(mText);
		}
		for (XmlNode child : mChildren) {
			sb.append(child.createXMLNs(prefix, ""));
		}
		return sb.append("</").append(prefix).append(mName).append(">").toString();
	}
}
