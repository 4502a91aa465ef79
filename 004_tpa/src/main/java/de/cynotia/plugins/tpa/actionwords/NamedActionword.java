/*
 * Builds a DOM fragment for an action word: a sequential element holding one element named by
 * getGenericName(), which in turn holds aw and parameters children.
 */
package de.cynotia.plugins.tpa.actionwords;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NamedActionword extends AbstractActionword {

    @Override
    public Node createBody(Document d) {
        Element seq = d.createElement("sequential");
        Element bodyElement = d.createElement(getGenericName());

        Element aw = d.createElement("aw");
        // The placeholder text is written as is; this method substitutes nothing.
        aw.setTextContent("${actionword}");
        Element parameters = d.createElement("parameters");
        parameters.setTextContent("${elements}");
        bodyElement.appendChild(aw);
        bodyElement.appendChild(parameters);
        seq.appendChild(bodyElement);
        return seq;
    }

}
