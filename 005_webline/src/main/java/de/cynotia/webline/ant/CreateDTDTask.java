package de.cynotia.webline.ant;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.AntStructure;

/**
 * Ant task "createdtd" (dtd/createDTD.xml): writes the DTD of every task and type registered in
 * the project, the plugin tasks of the workspace included, to the file given as "output".
 * DocumentType validates document type specifications against it. An element that is both a
 * task and a nested element of another task (such as "target") is declared only once, as a
 * validating parser demands.
 */
public class CreateDTDTask extends AntStructure {

	/**
	 * Group 1 is the element name. Trailing whitespace is matched too, so a dropped declaration
	 * leaves no blank line.
	 */
	private static final Pattern ELEMENT = Pattern.compile("<!ELEMENT\\s+(\\S+)[^>]*>\\s*");

	private File output;

	public void setOutput(File output) {
		// Kept here as well, because execute reads the written file back.
		super.setOutput(output);
		this.output = output;
	}

	public void execute() throws BuildException {
		super.execute();
		try {
			String dtd = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
			Set<String> declared = new HashSet<String>();
			StringBuffer sb = new StringBuffer();
			Matcher m = ELEMENT.matcher(dtd);
			while (m.find()) {
				// The first declaration of a name wins; later ones are replaced by nothing.
				// quoteReplacement stops $ and \ in a declaration from being read as group
				// references.
				m.appendReplacement(sb, declared.add(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
			}
			m.appendTail(sb);
			Files.write(output.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new BuildException(e, getLocation());
		}
	}
}
