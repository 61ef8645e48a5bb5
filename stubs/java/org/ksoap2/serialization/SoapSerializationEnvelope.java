/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: the body is a SoapObject. A request's properties
 * are written as child elements (in the method's namespace when dotNet is set, as .NET services
 * want); an answer's body element is read into nested SoapObjects with String leaves.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Write the properties in the method's namespace (for .NET services). */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(StringBuilder out) {
		SoapObject method = (SoapObject) bodyOut;
		if (dotNet) {
			out.append("<").append(method.getName()).append(" xmlns=\"").append(escape(method.getNamespace())).append("\">");
			writeProperties(out, method);
			out.append("</").append(method.getName()).append(">");
		} else {
			out.append("<n0:").append(method.getName()).append(" xmlns:n0=\"").append(escape(method.getNamespace())).append("\">");
			writeProperties(out, method);
			out.append("</n0:").append(method.getName()).append(">");
		}
	}

	private static void writeProperties(StringBuilder out, SoapObject o) {
		for (int i = 0; i < o.values.size(); i++) {
			String name = o.names.get(i);
			Object value = o.values.get(i);
			out.append("<").append(name).append(">");
			if (value instanceof SoapObject) {
				writeProperties(out, (SoapObject) value);
			} else if (value != null) {
				out.append(escape(value.toString()));
			}
			out.append("</").append(name).append(">");
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	protected Object readBody(Element content) {
		SoapObject o = new SoapObject(content.getNamespaceURI(), content.getLocalName());
		for (Node n = content.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element e = (Element) n;
				o.addProperty(e.getLocalName(), child(e, null) != null ? readBody(e) : e.getTextContent());
			}
		}
		return o;
	}
}
