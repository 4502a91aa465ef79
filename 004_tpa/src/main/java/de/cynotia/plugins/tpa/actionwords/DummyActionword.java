/*
 * Supplies a sequential element containing only the text dummy as the body that createNode uses
 * for a new action word.
 */
package de.cynotia.plugins.tpa.actionwords;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DummyActionword extends AbstractActionword {
	
	@Override
	public Node createBody(final Document document) {
		Element result = document.createElement("sequential");
		result.setTextContent("dummy");
		return result;
	}

}
