/*
 * Base class for the repository SAX handlers. It holds the repository and the workspace and
 * reaches the user database through the workspace's server. All character data goes into one text
 * buffer, which subclasses clear when an element starts and read when it ends.
 */
package de.cynotia.webline.repository;

import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.userdb.IUserDatabase;

import java.util.ResourceBundle;

import org.xml.sax.helpers.DefaultHandler;

public class RepositoryHandler extends DefaultHandler {

	/**
	 * SAX may deliver an element's text in several chunks, so characters appends and never clears.
	 */
	private String text = "";

	private IWorkspace workspace;

	private IRepository repository;

	protected static ResourceBundle bundle = ResourceBundle
			.getBundle("de/cynotia/webline/repository/xmlres");

	public RepositoryHandler(IRepository repository) {
		this.repository = repository;
	}

	public void setWorkspace(IWorkspace workspace) {
		this.workspace = workspace;
	}

	public IWorkspace getWorkspace() {
		return this.workspace;
	}

	/**
	 * setWorkspace must be called first; otherwise this throws NullPointerException.
	 */
	public IServer getServer() {
		return workspace.getServer();
	}

	public IUserDatabase getUserdatabase() {
		return getServer().getUserdatabase();
	}

	public void characters(char[] chars, int start, int length) {
		text += new String(chars, start, length);
	}

	public void clearText() {
		text = "";
	}

	public String getText() {
		return text;
	}

	public IRepository getRepository() {
		return repository;
	}
}
