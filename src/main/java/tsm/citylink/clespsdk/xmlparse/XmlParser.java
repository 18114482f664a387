/*
 * Builds an in-memory tree of XmlNode from XML text by walking pull-parser events. A stack of open
 * elements lets each new element be attached to its parent's children. The string overload encodes
 * the text with the given charset and passes a configured parser to the event walk. Both overloads
 * print any exception and return null instead.
 */
package tsm.citylink.clespsdk.xmlparse;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayDeque;

/**
 * Reads an XML document into a tree of XmlNode; returns its root, or null when there is none.
 */
public class XmlParser {

    public static XmlNode parse(String xml, String charset) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xml.getBytes(charset)), charset);
            return parse(parser);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static XmlNode parse(XmlPullParser parser) {
        XmlNode root = null;
        // Holds elements whose end tag has not been seen yet; the top is the parent of the next
        // start tag, so for <a><b/></a> b is added to a's children.
        ArrayDeque<XmlNode> open = new ArrayDeque<XmlNode>();
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    XmlNode node = new XmlNode(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        node.mAttrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    // An empty stack means this is the outermost element, which becomes the
                    // result.
                    if (open.isEmpty()) {
                        root = node;
                    } else {
                        open.peek().mChildren.add(node);
                    }
                    open.push(node);
                } else if (event == XmlPullParser.END_TAG) {
                    open.pop();
                } else if (event == XmlPullParser.TEXT && !open.isEmpty()) {
                    // Text is trimmed and appended, so text split around child elements ends up as
                    // one string on the parent.
                    open.peek().mText += parser.getText().trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return root;
    }
}
