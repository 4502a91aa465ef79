/*
 * Ant task that waits a configured number of milliseconds, captures the screen with
 * java.awt.Robot, and writes the image as PNG to the out file. The name is checked before waiting,
 * and any failure during waiting, capture or writing is logged and rethrown as a BuildException.
 */
package de.cynotia.plugins.tpa;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * ant task to make desktop screenshots.
 *
 */
public class ScreenshotTask extends Task{
	/**
	 * Location of the screen shot PNG file.
	 */
	private File out = null;
	
	/**
	 * Time to wait (in ms) before making the screen shot.
	 */
	private long wait = 0;
	
	public File getOut() {
		return out;
	}

	public void setOut(File out) {
		this.out = out;
	}
	
	public long getWait() {
		return wait;
	}

	public void setWait(long wait) {
		this.wait = wait;
	}
	
	@Override
	public void execute() throws BuildException {
		String fname = getOut().getAbsolutePath();
		// check filename
		if(!fname.toLowerCase().endsWith(".png")){
			throw new BuildException(
					"Error: output file name must end with \".png\".",
					getLocation());
		}
		// wait time
		long wait2 = getWait();
		// Integer division truncates the logged value: a wait of 1500 ms logs "1 second(s)", and
		// anything under 1000 logs 0.
		log("Waiting " + wait2/1000 + " second(s)...");
		try {
			Thread.sleep(wait2);
			// screen size
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// The rectangle starts at 0,0 and has the default toolkit's screen size, so only that
			// area is captured.
			Rectangle screenRect = new Rectangle(screenSize);
			// grab screen
			Robot robot = new Robot();
			BufferedImage image = robot.createScreenCapture(screenRect);
			// save screen.
			File outFile = new File(fname);
			// Writes the image to the path checked above, replacing any existing file.
			ImageIO.write(image, "png", outFile);
			log("Saved screen shot ("+image.getWidth()+" x "+image.getHeight()+" pixels)"+
					" to file \""+fname+"\".");
		} catch (Exception ex) {
			
			log("Unexpected error while creating screenshot: "+
			ex.getLocalizedMessage(), Project.MSG_ERR);
			throw new BuildException(
					"Unexpected error while creating screenshot: "+
					ex.getLocalizedMessage(), 
					getLocation());
		}
	}
}
