package de.cynotia.plugins.tpa;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Ant task for logging messages. <br/>
 * <br/>
 * The messages will also be written to the {@link ProtocolHelper}.
 * 
 * 
 */
public class ProtocolTask extends Task {
	String text = "";
	String message = "";
	/**
	 * The default is ProtocolHelper.NORC, so no code is passed on when the code attribute is
	 * missing.
	 */
	int code = Integer.MIN_VALUE;
	String priority = "INFO";
	File attach = null;
	File linkfile = null;
	String linkitem = null;
	String linkfolder = null;
	
	
	public String getLinkfolder() {
		return linkfolder;
	}

	public void setLinkfolder(String linkfolders) {
		this.linkfolder = linkfolders;
	}

	public String getLinkitem() {
		return linkitem;
	}

	public void setLinkitem(String linkitems) {
		this.linkitem = linkitems;
	}

	/**
	 * Determines the log level based on the priority attribute.
	 * 
	 * @return the Ant log level
	 */
	private int getPriorityCode() {
		if (getPriority().equalsIgnoreCase("INFO")) {
			return Project.MSG_INFO;
		} else if (getPriority().equalsIgnoreCase("DEBUG")) {
			return Project.MSG_DEBUG;
		} else if (getPriority().equalsIgnoreCase("ERROR")) {
			return Project.MSG_ERR;
		} else if (getPriority().equalsIgnoreCase("WARNING")) {
			return Project.MSG_WARN;
		} else {
			return Project.MSG_INFO;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() throws BuildException {
		try {
			// Attach and link are exclusive; attach wins and the link is dropped with a warning.
			if (getAttach() != null && getLinkfile() != null) {
				log("You can either attach or link a file but not both. LINK IST SKIPPED!", Project.MSG_WARN);
				setLinkfile(null);
			}

			String prefix = "[?]";
			// Create tag with code (unless no code is given)
			if (code != ProtocolHelper.NORC) {
				prefix = "[" + code + "]";
			}

			// create logging entry using ant logging
			log(prefix + ": " + getMessage(), getPriorityCode());

			// Create the protocol entry itself
			ProtocolHelper.getInstance(getProject()).createProtocolEntry(getProject(), code, getMessage(), getAttach(),
					getLinkfile(), getLinkitem(), getLinkfolder(),getOwningTarget(), this);
		} catch (Exception ex) {
			// needed for a clean logging at root level
			throw new BuildException(ex.getLocalizedMessage(), getLocation());
		}
	}

	/**
	 * @return Returns the trimmed text or, if it is empty, the message attribute.
	 */
	public String getMessage() {
		// Nested text takes priority over the message attribute once it is non-blank after
		// property expansion.
		if (getText().trim().length() != 0) {
			return getText().trim();
		}
		return message; // The message attribute
	}

	/**
	 * @param message
	 *            The message attribute.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return Returns the code.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @param code
	 *            The code to set.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @return Returns the text.
	 */
	public String getText() {
		// The stored text is replaced by its expanded form, so repeated calls expand it again.
		text = getProject().replaceProperties(text);
		return text;
	}

	/**
	 * @param text
	 *            The text to set.
	 */
	public void addText(String text) {
		// Replaces instead of appending, so only the last text chunk given by Ant is kept.
		this.text = text;
	}

	/**
	 * @return Returns the priority.
	 */
	public String getPriority() {
		return priority;
	}

	/**
	 * @param priority
	 *            The priority to set.
	 */
	public void setPriority(String priority) {
		this.priority = priority;
	}

	/**
	 * @return Returns the attach.
	 */
	public File getAttach() {
		return attach;
	}

	/**
	 * @param attach
	 *            The attach to set.
	 */
	public void setAttach(File attach) {
		this.attach = attach;
	}

	/**
	 * @return Returns the linkfile.
	 */
	public File getLinkfile() {
		return linkfile;
	}

	/**
	 * @param linkfile
	 *            The linkfile to set.
	 */
	public void setLinkfile(File linkfile) {
		this.linkfile = linkfile;
	}


}
