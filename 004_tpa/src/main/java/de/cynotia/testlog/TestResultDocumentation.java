package de.cynotia.testlog;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a test log: the server object it documents and its child entries.
 */
public class TestResultDocumentation {

	private String corbaObjectIdentificator;
	/**
	 * Starts empty and is never replaced. getChildren returns this list itself, so entries are
	 * added through it.
	 */
	private List<TestResultDocumentation> children = new ArrayList<TestResultDocumentation>();

	public TestResultDocumentation(String corbaObjectIdentificator) {
		this.corbaObjectIdentificator = corbaObjectIdentificator;
	}

	public String getCorbaObjectIdentificator() {
		return corbaObjectIdentificator;
	}

	public List<TestResultDocumentation> getChildren() {
		return children;
	}
}
