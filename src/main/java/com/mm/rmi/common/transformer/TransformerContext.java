package com.mm.rmi.common.transformer;

import java.io.File;
import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Static XML entry points of the rmi library over com.evvalio.commons.transformer.TransformerContext
 * (the element format is described there).
 */
public class TransformerContext {

	/**
	 * Reads the object graph from an XML file, or from a class path resource of that name when no
	 * such file exists.
	 */
	public static Object transform(String path) throws Exception {
		SAXReader reader = new SAXReader();
		// do not resolve external entities or DTDs
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		File file = new File(path);
		if (file.isFile()) {
			return transform(reader.read(file));
		}
		InputStream in = TransformerContext.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
		if (in == null) {
			throw new IllegalArgumentException("no xml file or resource at " + path);
		}
		try {
			return transform(reader.read(in));
		} finally {
			in.close();
		}
	}

	public static Document transform(Object object) throws Exception {
		Element root = new com.evvalio.commons.transformer.TransformerContext().transform(object, DocumentHelper.createElement("root"));
		root.detach();
		return DocumentHelper.createDocument(root);
	}

	public static Object transform(Document document) throws Exception {
		return new com.evvalio.commons.transformer.TransformerContext().transform(document.getRootElement(), Object.class);
	}
}
