package de.cynotia.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Loading, saving and printing of DOM documents.
 */
public class XMLUtilities {

	public static Document loadXMLDocument(String path) throws IOException, ParserConfigurationException, SAXException {
		// Factory defaults apply, so the parse is not namespace-aware.
		return newBuilder(false).parse(new File(path));
	}

	public static Document loadXMLDocumentFromString(String xml) throws IOException, ParserConfigurationException, SAXException {
		return loadXMLDocumentFromString(xml, false);
	}

	/**
	 * Parses the text. With validating set, the document is checked against its DTD and any
	 * error is thrown as a SAXException.
	 */
	public static Document loadXMLDocumentFromString(String xml, boolean validating) throws IOException, ParserConfigurationException, SAXException {
		// The reader supplies characters, so an encoding named in the XML declaration has no
		// effect.
		return newBuilder(validating).parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Writes the document to the file in UTF-8, as it is (no indentation added).
	 * @throws IllegalStateException when the file cannot be written
	 */
	public static void saveXMLDocument(File file, Document doc) {
		// The stream is closed even when the transform fails. Transform errors arrive as
		// IllegalStateException.
		try (FileOutputStream out = new FileOutputStream(file)) {
			transform(doc, new StreamResult(out), false);
		} catch (IOException e) {
			// IOException from opening or closing is rethrown unchecked.
			throw new IllegalStateException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Returns the text content of the node, trimmed if asked.
	 */
	public static String getText(Node node, boolean trim) {
		// getTextContent joins the text of all descendants.
		String text = node.getTextContent();
		return trim ? text.trim() : text;
	}

	public static String xmlToString(Node node) {
		return xmlToString(node, false);
	}

	/**
	 * Prints the node as XML, with an XML declaration, indented if asked.
	 */
	public static String xmlToString(Node node, boolean indent) {
		StringWriter sw = new StringWriter();
		// The declaration names UTF-8 even though a string is returned. Callers that store it
		// should encode in UTF-8.
		transform(node, new StreamResult(sw), indent);
		return sw.toString();
	}

	private static void transform(Node node, Result result, boolean indent) {
		try {
			// A new transformer is made per call, so concurrent calls share none.
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// With "yes" the processor adds whitespace; how much depends on the implementation.
			t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
			t.transform(new DOMSource(node), result);
		} catch (TransformerException e) {
			throw new IllegalStateException(e.getLocalizedMessage(), e);
		}
	}

	private static DocumentBuilder newBuilder(boolean validating) throws ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Validation checks the document against the DTD it names.
		dbf.setValidating(validating);
		DocumentBuilder builder = dbf.newDocumentBuilder();
		if (validating) {
			// Without this handler non-fatal validity errors would not stop the parse. Here they
			// throw, and warnings are ignored.
			builder.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException e) {
				}
				public void error(SAXParseException e) throws SAXException {
					throw e;
				}
				public void fatalError(SAXParseException e) throws SAXException {
					throw e;
				}
			});
		}
		return builder;
	}
}
