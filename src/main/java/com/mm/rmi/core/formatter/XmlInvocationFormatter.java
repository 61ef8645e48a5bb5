/*
 * Turns an Invocation into XML text through TransformerContext, and back by parsing the text with
 * dom4j and transforming the resulting document. Errors in either step, a failed cast included,
 * become FormatterException carrying the offending content or invocation.
 */
package com.mm.rmi.core.formatter;

import com.mm.rmi.common.transformer.TransformerContext;
import com.mm.rmi.core.Invocation;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;

public class XmlInvocationFormatter implements InvocationFormatter {

	@Override
	public String serialize(Invocation invocation) throws FormatterException {
		try {
			return TransformerContext.transform(invocation).asXML();
		} catch (Exception e) {
			throw new FormatterException("can not serialize invocation " + invocation, e);
		}
	}

	@Override
	public Invocation deserialize(String content) throws FormatterException {
		try {
			SAXReader reader = new SAXReader();
			// do not resolve external entities or DTDs from incoming content
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The features above are set before this read, so they govern this parse, and a fresh
			// reader on each call keeps them from being shared.
			Document document = reader.read(new StringReader(content));
			return (Invocation) TransformerContext.transform(document);
		} catch (Exception e) {
			throw new FormatterException("can not deserialize content " + content + " to invocation", e);
		}
	}

}
