package tsm.citylink.clespsdk.xmlparse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a parsed XML tree: name, attributes, text and child elements.
 */
public class XmlNode {
    final String mName;
    String mText = "";
    final Map<String, String> mAttrs = new LinkedHashMap<String, String>();
    final List<XmlNode> mChildren = new ArrayList<XmlNode>();

    XmlNode(String name) {
        mName = name;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public XmlNode getChildNode(int index) {
        return mChildren.get(index);
    }

    public String getAttrValue(String name) {
        return mAttrs.get(name);
    }

    public String getChildNodeText(String name) {
        for (XmlNode child : mChildren) {
            if (child.mName.equals(name)) {
                return child.mText;
            }
        }
        return null;
    }

    /**
     * Sets the text of the node at a dotted path that starts with this node's name,
     * e.g. "ServiceAuthRequest.TimeStamp".
     */
    public void setText(String path, String text) {
        String[] names = path.split("\\.");
        XmlNode node = names[0].equals(mName) ? this : null;
        for (int i = 1; i < names.length && node != null; i++) {
            XmlNode next = null;
            for (XmlNode child : node.mChildren) {
                if (child.mName.equals(names[i])) {
                    next = child;
                    break;
                }
            }
            node = next;
        }
        if (node != null) {
            node.mText = text;
        }
    }

    /**
     * The tree as an XML document, every element name prefixed with ns and rootAttrs written into
     * the root tag as given.
     */
    public String createXMLNs(String ns, String rootAttrs) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        write(sb, ns, rootAttrs);
        return sb.toString();
    }

    private void write(StringBuilder sb, String ns, String extraAttrs) {
        sb.append('<').append(ns).append(mName);
        for (Map.Entry<String, String> attr : mAttrs.entrySet()) {
            sb.append(' ').append(attr.getKey()).append("=\"").append(escape(attr.getValue())).append('"');
        }
        if (extraAttrs != null) {
            sb.append(extraAttrs);
        }
        sb.append('>').append(escape(mText));
        for (XmlNode child : mChildren) {
            child.write(sb, ns, null);
        }
        sb.append("</").append(ns).append(mName).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
