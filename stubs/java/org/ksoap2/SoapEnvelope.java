/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2-android is not served by a registry here): a SOAP 1.1
 * envelope. It writes bodyOut into an envelope and reads an answer's envelope into bodyIn; a
 * subclass says how a body is written and read (see serialization.SoapSerializationEnvelope).
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SoapEnvelope {

	/** SOAP 1.1, the only version written here. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The request's body. */
	public Object bodyOut;

	/** The answer's body, after a transport's call. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
	}

	/** The request as an XML document. */
	public String toXml() {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		out.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"").append(ENV).append("\">");
		out.append("<soap:Body>");
		writeBody(out);
		out.append("</soap:Body></soap:Envelope>");
		return out.toString();
	}

	/** Reads an answer's envelope into bodyIn; a SOAP fault or a document that is no envelope throws. */
	public void parse(InputStream in) throws IOException {
		Element envelope;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
			f.setNamespaceAware(true);
			envelope = f.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("not an XML document: " + e.getMessage(), e);
		}
		Element body = child(envelope, "Body");
		if (!"Envelope".equals(envelope.getLocalName()) || body == null) {
			throw new IOException("not a SOAP envelope: " + envelope.getTagName());
		}
		Element content = child(body, null);
		if (content != null && "Fault".equals(content.getLocalName())) {
			Element reason = child(content, "faultstring");
			throw new IOException("SOAP fault: " + (reason == null ? "" : reason.getTextContent()));
		}
		bodyIn = content == null ? null : readBody(content);
	}

	protected abstract void writeBody(StringBuilder out);

	protected abstract Object readBody(Element content);

	/** The first child element with that local name (any name if null), or null. */
	protected static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}
}
