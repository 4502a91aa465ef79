/*
 * SAX handler that turns each event element of a protocol XML into one HTML table row, logged
 * through the Ant task it was given. At the start of an event it saves the project, target and
 * task attributes, clears the buffer and turns on text collection.
 */
package de.cynotia.plugins.tpa;

import org.apache.tools.ant.Task;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class RemoteProtocolHandler extends DefaultHandler
{
	Task antTask = null;
	private String text = "";
	private String project = "";
	private String target = "";
	private String task = "";
	boolean readMessage = false;

	public RemoteProtocolHandler(Task task)
	{
		this.antTask = task;
	}

	@Override
	public void startElement(	String namespaceURI, String localName, String qName,
								Attributes atts)
	{
		//if we have found the beginning of an event ...
		if(qName.equals("event")){
			//read out the attributes
			project = atts.getValue("project");
			target = atts.getValue("target");
			task = atts.getValue("task");
			//clear the text content
			this.readMessage = true;
			this.clearText();
		}
	}

	@Override
	public void endElement(	String namespaceURI, String localName, String qName)
	{
		if(qName.equals("event"))
        {
            // The logged text covers all character data from the event's start tag onward,
            // including text of nested elements.
            antTask.log("<table><tr><td>" + project + "</td><td>" + target + "</td><td>" + task + "</td><td>" + this.getText() + "</td></tr></table>");
        }
	}

	@Override
	public void characters(char[] ch, int start, int length)
    {
        if(readMessage){
            // readMessage is never reset, so text between events also accumulates, but each new
            // event clears it first.
            text = text + new String(ch, start, length);
        }
	}
	
	public void clearText()
    {
        this.text = "";
	}
	
	public String getText(){
		return text;
	}

}
