package de.cynotia.tcp.ant.tasks;

import org.apache.tools.ant.Task;

/**
 * Base of the plugin tasks that produce test results: holds whether the results are valid and
 * the encoding of the files the task writes (default UTF-8).
 */
public abstract class TCPTask extends Task {

	/**
	 * Results count as valid unless set to false.
	 */
	private boolean results = true;
	/**
	 * getEncoding returns this default until setEncoding replaces it. The name is not checked
	 * here.
	 */
	private String encoding = "UTF-8";


	public void setResults(boolean results) {
		this.results = results;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
