package de.cynotia.plugins.external;

import de.cynotia.plugins.classic.gddok2xml;
import de.cynotia.tcp.ant.tasks.TCPTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.tools.ant.BuildException;

/**
 * Dieser Plugin-Task exportiert gddok-TCS-Dateien in XML.
 * 
 */

public class TCSExportTask extends TCPTask {

	File tcsfile = null;

	/**
	 * Optional style sheet that transforms the exported XML.
	 */
	File xsl = null;

	File out = null;

	public void execute() throws BuildException {
		try {
			// Results are marked as failed before any check runs, so an early exception leaves
			// them false.
			setResults(false);
	
			if (getTcsfile() == null) {
				throw new BuildException(
						"please specify a tcs file using the attribute 'tcsfile'",
						getLocation());
			}
			// Only existence is checked; a directory path passes.
			if (!getTcsfile().exists()) {
				throw new BuildException("tcs file " + getTcsfile().getAbsolutePath() + " does not exist!",
						getLocation());
			}
			if (getOut() == null) {
				throw new BuildException(
						"please specify a result file using the attribute 'out'!",
						getLocation());
			}
			if (getXsl() != null && !getXsl().isFile()) {
				throw new BuildException("xsl file " + getXsl().getAbsolutePath() + " does not exist!", getLocation());
			}
			gddok2xml.doGdExport(getTcsfile(), getOut(), getEncoding());
			if (getXsl() != null) {
				byte[] xml = Files.readAllBytes(getOut().toPath());
				TransformerFactory.newInstance().newTransformer(new StreamSource(getXsl()))
						.transform(new StreamSource(new ByteArrayInputStream(xml)), new StreamResult(getOut()));
			}

		} catch(Exception e) {
			// Every failure, including the BuildExceptions thrown by the checks above, is
			// rewrapped here with only its localized message and the task location, so callers
			// always see a BuildException.
			throw new BuildException(e.getLocalizedMessage(),	getLocation());
			
		}
	}

	/**
	 * @return Returns the tcsfile.
	 */
	public File getTcsfile() {
		return tcsfile;
	}

	/**
	 * @return Returns the xsl.
	 */
	public File getXsl() {
		return xsl;
	}

	/**
	 * @param tcsfile
	 *            The tcsfile to set.
	 */
	public void setTcsfile(File tcsfile) {
		this.tcsfile = tcsfile;
	}

	/**
	 * @param xsl
	 *            The xsl to set.
	 */
	public void setXsl(File xsl) {
		this.xsl = xsl;
	}

	/**
	 * @return Returns the out.
	 */
	public File getOut() {
		return out;
	}

	/**
	 * @param out
	 *            The out to set.
	 */
	public void setOut(File out) {
		this.out = out;
	}
}
