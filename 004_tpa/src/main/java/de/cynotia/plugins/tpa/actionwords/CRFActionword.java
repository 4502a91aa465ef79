/*
 * Builds the body of a new action word as a sequential element wrapping a genericscript element
 * with baustein and params children.
 */
package de.cynotia.plugins.tpa.actionwords;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CRFActionword extends AbstractActionword {
	@Override
	public Node createBody(final Document document) {
		Element result;
		
		result = document.createElement("sequential");
		Element generic = document.createElement("genericscript");
		Element baustein = document.createElement("baustein");
		// Both placeholders stay literal text, because createNode only imports this element and
		// substitutes nothing.
		baustein.setTextContent("${actionword}");
		Element params = document.createElement("params");
		params.setTextContent("${elements}");
		generic.appendChild(baustein);
		generic.appendChild(params);
		result.appendChild(generic);
		return result;
	}

}
