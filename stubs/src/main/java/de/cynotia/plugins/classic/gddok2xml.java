/*
 * Stand-in for the converter of another plugin ("classic"), whose gddok input format nothing in
 * this program shows. It does no real conversion: it writes the input file's text content, line
 * by line, as an XML document in the given encoding.
 */
package de.cynotia.plugins.classic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class gddok2xml {

	/**
	 * Writes the lines of tcs as line elements below a gddok root element into out.
	 */
	public static void doGdExport(File tcs, File out, String encoding) throws Exception {
		String enc = encoding == null || encoding.length() == 0 ? "UTF-8" : encoding;
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("gddok");
		root.setAttribute("file", tcs.getName());
		doc.appendChild(root);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(tcs), Charset.forName(enc)))) {
			String line;
			while ((line = in.readLine()) != null) {
				Element e = doc.createElement("line");
				e.setTextContent(line);
				root.appendChild(e);
			}
		}
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, enc);
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.transform(new DOMSource(doc), new StreamResult(out));
	}
}
