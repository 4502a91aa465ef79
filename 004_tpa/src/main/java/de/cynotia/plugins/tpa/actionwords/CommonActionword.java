/*
 * Supplies an empty sequential element as the body that createNode uses for a new action word.
 */
package de.cynotia.plugins.tpa.actionwords;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CommonActionword extends AbstractActionword {
	
	@Override
	public Node createBody(final Document document) {
		final Node result = document.createElement("sequential");
		return result;
	}

}
