package de.cynotia.plugins.testcenter;

import java.io.PrintWriter;

/**
 * Cleaning of test execution logs; holds the writer helper that reports each cleaned entry at
 * once.
 */
public class CleanTestExecutionLogsTaskAtOnce {

	/**
	 * Writes report lines and flushes after each one, so a report file shows the progress while
	 * a long cleanup runs.
	 */
	public static class Flusher {
		private final PrintWriter writer;

		public Flusher(PrintWriter writer) {
			this.writer = writer;
		}

		/**
		 * Synchronized, so lines from parallel threads are written and flushed whole, one at a
		 * time.
		 */
		public synchronized void println(String line) {
			writer.println(line);
			writer.flush();
		}
	}
}
