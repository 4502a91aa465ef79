/*
 * Starts Xvfb on an unused display, runs the screenshot task in a separate Ant JVM whose DISPLAY
 * points at that display, and checks that the written PNG has the screen's size. The test is
 * skipped where Xvfb is not executable. The finally block stops the Xvfb process whether the test
 * passes or fails.
 */
package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * A screenshot (ScreenshotTask, java.awt.Robot) of a virtual X display: Xvfb on a free display
 * number, the task run by Ant in a JVM whose DISPLAY points at it. Skipped where Xvfb is missing.
 */
public class ScreenshotTest {

	static final File XVFB = new File("/usr/bin/Xvfb");

	@Test
	public void screenshotOfVirtualDisplay() throws Exception {
		assumeTrue(XVFB.canExecute());
		int display = 90;
		// A display counts as busy if its lock file or its socket exists; the search starts at 90
		// and counts up until both are absent.
		while (new File("/tmp/.X" + display + "-lock").exists() || new File("/tmp/.X11-unix/X" + display).exists()) {
			display++;
		}
		Process xvfb = new ProcessBuilder(XVFB.getPath(), ":" + display, "-screen", "0", "320x200x24", "-nolisten", "tcp")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			// Waits at most 100 times 100 ms, about 10 seconds, for the socket that shows Xvfb is
			// ready.
			for (int i = 0; i < 100 && !new File("/tmp/.X11-unix/X" + display).exists(); i++) {
				Thread.sleep(100);
			}
			File dir = Files.createTempDirectory("screenshot").toFile();
			File png = new File(dir, "screen.png");
			File build = new File(dir, "build.xml");
			Files.write(build.toPath(), ("<project default='t'>"
					+ "<taskdef name='screenshot' classname='" + ScreenshotTask.class.getName() + "'/>"
					+ "<target name='t'><screenshot out='" + png + "' wait='100'/></target></project>").getBytes(StandardCharsets.UTF_8));
			// A child JVM is needed because DISPLAY is an environment variable, which can only be
			// set for a new process; the child reuses this JVM's class path to find Ant and the
			// task.
			ProcessBuilder ant = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), "org.apache.tools.ant.Main", "-f", build.getPath());
			ant.environment().put("DISPLAY", ":" + display);
			Process run = ant.redirectErrorStream(true).start();
			String output = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// The collected Ant output is the failure message, so a nonzero exit shows its cause.
			assertEquals(output, 0, run.waitFor());

			BufferedImage image = ImageIO.read(png);
			// 320 by 200 matches the -screen geometry given to Xvfb.
			assertEquals(320, image.getWidth());
			assertEquals(200, image.getHeight());
		} finally {
			xvfb.destroy();
			xvfb.waitFor();
		}
	}
}
