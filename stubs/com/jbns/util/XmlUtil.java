// Replacement of com.jbns.util (an outside library that no registry serves), written from its callers.
package com.jbns.util;

import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlUtil {
	private Document doc;

	public XmlUtil() {
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static Node getXmlRootNode(URL url) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.toString()).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("can not read xml " + url, e);
		}
	}

	public static Node getChildNode(Node node, String name) {
		List<Node> nodes = getChildNodes(node, name);
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	public static List<Node> getChildNodes(Node node, String name) {
		List<Node> nodes = new ArrayList<Node>();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
				nodes.add(child);
			}
		}
		return nodes;
	}

	public static String getChildNodeValue(Node node, String name) {
		Node child = getChildNode(node, name);
		return child == null ? null : child.getTextContent().trim();
	}

	public static void addAttr(Node node, String name, String value) {
		((Element) node).setAttribute(name, value);
	}

	public Node createRoot(String name) {
		return doc.appendChild(doc.createElement(name));
	}

	public Node createNode(String name) {
		return doc.createElement(name);
	}

	public String getXMLString() {
		try {
			StringWriter writer = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
