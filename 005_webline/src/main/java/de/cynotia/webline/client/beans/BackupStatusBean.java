package de.cynotia.webline.client.beans;

/**
 * One line of the backup report.
 */
public class BackupStatusBean {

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
