package de.cynotia.webline.client.beans;

/**
 * One line of the restore report.
 */
public class RestoreStatusBean {

	/**
	 * Null until set. No formatting happens here.
	 */
	String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
