/*
 * Holds one session id string, empty until setUniqueid stores a value.
 */
package de.cynotia.webline.client.beans;

public class SessionTrackingBean {

	String uniqueId = "";

	public SessionTrackingBean() {
	}

	public void setUniqueid(String id) {
		uniqueId = id;
	}

	public String getUniqueId() {
		return uniqueId;
	}

}
