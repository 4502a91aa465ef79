package de.cynotia.testlog;

/**
 * The test log of a test execution task: its entries and the XML document of the log.
 */
public class TestExecTask extends TestResultDocumentation {

	private byte[] xmlByteSnapshot;

	public TestExecTask(String corbaObjectIdentificator, byte[] xmlByteSnapshot) {
		super(corbaObjectIdentificator);
		// The array is stored as given, not copied, so later changes by the caller show in the
		// snapshot.
		this.xmlByteSnapshot = xmlByteSnapshot;
	}

	public byte[] getXmlByteSnapshot() {
		return xmlByteSnapshot;
	}

	public void setXmlByteSnapshot(byte[] xmlByteSnapshot) {
		this.xmlByteSnapshot = xmlByteSnapshot;
	}
}
