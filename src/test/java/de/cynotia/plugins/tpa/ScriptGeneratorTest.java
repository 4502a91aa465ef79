/*
 * One target writes a file with each generator into a temporary directory, and the test compares
 * each file's contents. A second test covers byte values above 127 and hex input for the binary
 * generator.
 */
package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Script generation: text (ScriptGeneratorTask), buffered text (BufferedScriptgenTask with
 * ScriptGeneratorFlushTask), hex (HexScriptGeneratorTask), packed BCD (PBCDScriptGeneratorTask)
 * and bytes (ScriptGenBinaryTask).
 */
public class ScriptGeneratorTest {

	@ClassRule
	public static final ExternalResource TPA = TpaProject.active();

	@Test
	public void generatorsWriteTheirFormats() throws Exception {
		File dir = Files.createTempDirectory("scriptgen").toFile();
		String d = dir.getAbsolutePath();
		// Property references in nested text are expanded: "Hello ${who}" is expected to become
		// "Hello World".
		Project p = TpaProject.create("<target name='t'><property name='who' value='World'/>"
				+ "<scriptgen file='" + d + "/text.txt' append='false'>Hello ${who}</scriptgen>"
				+ "<scriptgenbuffered file='" + d + "/buffered.txt'>x${who}</scriptgenbuffered>"
				+ "<scriptgenbuffered file='" + d + "/buffered.txt' text='y'/>"
				+ "<scriptgenflush file='" + d + "/buffered.txt'/>"
				+ "<scriptgenhex file='" + d + "/hex.txt' append='false'>A&#9;%41%%</scriptgenhex>"
				+ "<scriptgenpbcd file='" + d + "/pbcd.bin' append='false'>-4711</scriptgenpbcd>"
				+ "<scriptgenbinary file='" + d + "/bytes.bin' values='1;2;127' delimiter=';' append='false'/>"
				+ "</target>");
		p.executeTarget("t");

		assertEquals("Hello World", read(dir, "text.txt"));
		// After the flush the two buffered writes are expected in the file in order, first
		// "xWorld" and then "y".
		assertEquals("xWorldy", read(dir, "buffered.txt"));
		// Each character is expected as two hex digits: A gives 41, the tab entity 09, %41 stays
		// 41, and %% is read as one percent sign, 25.
		assertEquals("41094125", read(dir, "hex.txt"));
		// -4711 is expected as packed decimal with two digits per byte, a leading zero nibble to
		// fill the first byte and D as the sign nibble: 04 71 1D.
		assertArrayEquals(new byte[] { 0x04, 0x71, 0x1D }, Files.readAllBytes(new File(dir, "pbcd.bin").toPath()));
		assertArrayEquals(new byte[] { 1, 2, 127 }, Files.readAllBytes(new File(dir, "bytes.bin").toPath()));
	}

	@Test
	public void binaryWritesBytesAbove127() throws Exception {
		File dir = Files.createTempDirectory("scriptgen").toFile();
		String d = dir.getAbsolutePath();
		TpaProject.create("<target name='t'>"
				+ "<scriptgenbinary file='" + d + "/dec.bin' values='200,255,-1' append='false'/>"
				+ "<scriptgenbinary file='" + d + "/hex.bin' values='ff,80' radix='16' append='false'/>"
				+ "</target>").executeTarget("t");
		// Values outside the signed byte range keep only their low byte, so 200 and 255 keep their
		// bits and -1 comes out as 0xFF.
		assertArrayEquals(new byte[] { (byte) 200, (byte) 255, -1 }, Files.readAllBytes(new File(dir, "dec.bin").toPath()));
		// radix='16' makes the values read as hex, so ff is 255 and 80 is 128.
		assertArrayEquals(new byte[] { (byte) 0xff, (byte) 0x80 }, Files.readAllBytes(new File(dir, "hex.bin").toPath()));
	}

	/**
	 * Reads a whole generated file as UTF-8 text.
	 */
	static String read(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}
}
