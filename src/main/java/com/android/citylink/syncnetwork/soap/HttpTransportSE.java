/*
 * Writes the SOAP request text by hand from the envelope's outgoing SoapObject and POSTs it with a
 * new DefaultHttpClient. It parses the reply with a namespace-aware DOM parser and stores the
 * result as a plain String, not a SoapObject. A non-200 status throws IOException and leaves
 * bodyIn as it was. Once the request text is built, the client is shut down whether the call
 * succeeds or throws.
 */
package com.android.citylink.syncnetwork.soap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Posts a SOAP 1.1 envelope through HttpClient and puts the text of the reply's first result
 * element into the envelope's bodyIn.
 */
public class HttpTransportSE {
	private final String mUrl;
	/**
	 * Used both as the connect timeout and as the socket read timeout, in milliseconds.
	 */
	private final int mTimeout;

	public HttpTransportSE(String url, int timeout) {
		mUrl = url;
		mTimeout = timeout;
	}

	public void callHttpClient(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		SoapObject rpc = (SoapObject) envelope.bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		// The operation name and namespace go in unescaped; only property values are escaped.
		sb.append('<').append(rpc.name).append(" xmlns=\"").append(rpc.namespace).append("\">");
		// Properties are written in the map's own iteration order; String.valueOf writes a null
		// value as the text "null".
		for (Map.Entry<String, Object> p : rpc.properties.entrySet()) {
			sb.append('<').append(p.getKey()).append('>').append(escapeXml(String.valueOf(p.getValue()))).append("</").append(p.getKey()).append('>');
		}
		sb.append("</").append(rpc.name).append("></soap:Body></soap:Envelope>");

		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), mTimeout);
		HttpConnectionParams.setSoTimeout(client.getParams(), mTimeout);
		HttpPost post = new HttpPost(mUrl);
		post.setHeader("SOAPAction", soapAction);
		post.setEntity(new StringEntity(sb.toString(), "UTF-8"));
		post.setHeader("Content-Type", "text/xml; charset=utf-8");
		try {
			HttpResponse response = client.execute(post);
			// Any status other than 200, other 2xx codes included, fails the call.
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// "*" matches Body in any namespace; item(0) is null when there is none, and
			// firstElement then gives a null result.
			Node body = factory.newDocumentBuilder().parse(new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity())))
					.getElementsByTagNameNS("*", "Body").item(0);
			// The first child element of Body is the response wrapper, and its first child element
			// is the result, e.g.
			// <Body><FooResponse><FooResult>42</FooResult></FooResponse></Body> gives "42".
			Element result = firstElement(firstElement(body));
			envelope.bodyIn = result == null ? null : result.getTextContent();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private static String escapeXml(String s) {
		// & is replaced first, so the entities added by the later replacements aren't escaped a
		// second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static Element firstElement(Node node) {
		// Skips text, comment and other non-element children; a null node gives null.
		for (Node n = node == null ? null : node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}
}
