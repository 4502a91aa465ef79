/*
 * Exposes server data to view code. Cache size and capacity come from the server's repository and
 * read 0 while no server is set. Description and logo come from the server itself, and a
 * repository failure on either turns into an empty string. The remaining fields are plain strings
 * that callers set and read back.
 */
package de.cynotia.webline.client.beans;

import de.cynotia.webline.IServer;
import de.cynotia.webline.repository.RepositoryException;
import de.cynotia.webline.userdb.IUser;

/**
 * Server information bean
 */
public class ServerBean {

	IServer server = null;

	public long getCacheSize() {
		if (server == null)
			return 0L;
		return server.getRepository().getCacheSize();
	}

	public long getCacheCapacity() {
		if (server == null)
			return 0L;
		return server.getRepository().getCacheCapacity();
	}

	String context = null;
	String username = null;
	IUser user = null;
	String repository = null;
	String userdatabase = null;

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getUserdatabase() {
		return userdatabase;
	}

	public void setUserdatabase(String userdatabase) {
		this.userdatabase = userdatabase;
	}

	public ServerBean() {
	}

	public void setUser(String username) {
		this.username = username;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getContext() {
		return context;
	}

	public IServer getServer() {
		return server;
	}

	public void setServer(IServer server) {
		this.server = server;
	}

	/**
	 * Requires setServer to have been called first, because the server field is used without a
	 * null check here.
	 */
	public String getDescription() {
		try {
			return server.getDescription();
		} catch (RepositoryException e) {
			return "";
		}
	}

	public String getLogo() {
		try {
			return server.getLogo();
		} catch (RepositoryException e) {
			return "";
		}

	}

}
