// Stand-in for the remote task agent that RemoteExecTask drives (the outside program can't be had here): it listens on loopback,
// takes the job archive, runs its build.xml with Ant, sends the build's messages as events and returns the job folder with
// result.properties.
package de.cynotia.stubs;

import de.cynotia.testlog.TestExecTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * The agent: on its port a client logs on with user, domain and password (NUL-terminated fields)
 * and gets the port of a job connection. There it sends the job archive (length field, then the
 * zip); the agent runs the target named by de.cynotia.tpa.remote.target of the archive's
 * remote.properties, sends each message as an event, then "END", then the job folder with
 * result.properties (&lt;target&gt;.rc, &lt;target&gt;.message) as a zip. A job whose
 * de.cynotia.tpa.remote.tum.scripts folder holds testlog.tlog runs with that test log as the
 * references de.cynotia.tpa.__TESTLOG__ and de.cynotia.tpa.__TESTLOGFILE__.
 */
public class TaskAgent implements Runnable {

	private static final Logger logger = Logger.getLogger("de.cynotia.stubs");

	private final ServerSocket control;

	public TaskAgent(int port) throws IOException {
		control = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** Starts an agent on the port given as argument (default 13469) and serves until killed. */
	public static void main(String[] args) throws IOException {
		new TaskAgent(args.length > 0 ? Integer.parseInt(args[0]) : 13469).run();
	}

	public int getPort() {
		return control.getLocalPort();
	}

	public void start() {
		Thread t = new Thread(this, "task agent " + getPort());
		t.setDaemon(true);
		t.start();
	}

	public void close() throws IOException {
		control.close();
	}

	@Override
	public void run() {
		while (!control.isClosed()) {
			try (Socket s = control.accept()) {
				InputStream in = s.getInputStream();
				String user = readField(in);
				readField(in);
				readField(in);
				ServerSocket job = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				logger.info("Task agent: job for user '" + user + "' on port " + job.getLocalPort());
				Thread t = new Thread(() -> runJob(job), "task agent job " + job.getLocalPort());
				t.setDaemon(true);
				t.start();
				writeField(s.getOutputStream(), "" + job.getLocalPort());
			} catch (IOException e) {
				if (!control.isClosed())
					logger.severe("Task agent: " + e.getMessage());
			}
		}
	}

	private void runJob(ServerSocket jobSocket) {
		try (ServerSocket ss = jobSocket; Socket s = ss.accept()) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			byte[] archive = new byte[Integer.parseInt(readField(in))];
			new DataInputStream(in).readFully(archive);
			File dir = Files.createTempDirectory("taskagent").toFile();
			unzip(archive, dir);

			Properties remote = new Properties();
			try (InputStream r = new FileInputStream(new File(dir, "remote.properties"))) {
				remote.load(r);
			}
			String target = remote.getProperty("de.cynotia.tpa.remote.target");
			Project p = new Project();
			p.init();
			p.setBaseDir(dir);
			for (String name : remote.stringPropertyNames())
				p.setProperty(name, remote.getProperty(name));
			p.addBuildListener(new Events(out));
			String rc = "0", message = "";
			try {
				ProjectHelper.configureProject(p, new File(dir, "build.xml"));
				// the test log of the job's manual steps (ManualTask) from its scripts folder
				String scripts = p.getProperty("de.cynotia.tpa.remote.tum.scripts");
				File testlog = scripts == null ? null : new File(p.replaceProperties(scripts), "testlog.tlog");
				if (testlog != null && testlog.isFile()) {
					String oid = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(testlog).getDocumentElement().getAttribute("oid");
					p.addReference("de.cynotia.tpa.__TESTLOG__", new TestExecTask(oid, Files.readAllBytes(testlog.toPath())));
					p.addReference("de.cynotia.tpa.__TESTLOGFILE__", testlog);
				}
				p.executeTarget(target != null ? target : p.getDefaultTarget());
			} catch (BuildException e) {
				rc = "1";
				message = e.getMessage();
			}
			Properties result = new Properties();
			result.setProperty(target + ".rc", rc);
			result.setProperty(target + ".message", message);
			try (OutputStream r = new FileOutputStream(new File(dir, "result.properties"))) {
				result.store(r, "Result of the job");
			}
			synchronized (out) {
				writeField(out, "END");
				byte[] results = zip(dir);
				writeField(out, "" + results.length);
				out.write(results);
				out.flush();
			}
		} catch (Exception e) {
			logger.severe("Task agent: job failed: " + e);
		}
	}

	/** Sends each message of the build (up to info level) to the client as an event. */
	private static class Events implements BuildListener {
		private final OutputStream out;

		Events(OutputStream out) {
			this.out = out;
		}

		public void buildStarted(BuildEvent event) {
		}

		public void buildFinished(BuildEvent event) {
		}

		public void targetStarted(BuildEvent event) {
		}

		public void targetFinished(BuildEvent event) {
		}

		public void taskStarted(BuildEvent event) {
		}

		public void taskFinished(BuildEvent event) {
		}

		public void messageLogged(BuildEvent event) {
			if (event.getPriority() <= Project.MSG_INFO)
				sendEvent(out, event);
		}
	}

	private static void sendEvent(OutputStream out, BuildEvent event) {
		synchronized (out) {
			try {
				writeField(out, "event");
				writeField(out, "MESSAGE");
				writeField(out, event.getProject().getName() == null ? "" : event.getProject().getName());
				writeField(out, event.getTarget() == null ? "" : event.getTarget().getName());
				writeField(out, System.getProperty("user.name"));
				writeField(out, event.getTask() == null ? "" : event.getTask().getTaskName());
				writeField(out, InetAddress.getLoopbackAddress().getHostName());
				writeField(out, "" + event.getPriority());
				for (String line : event.getMessage().split("\\r?\\n")) {
					if (line.length() > 0)
						writeField(out, line);
				}
				writeField(out, "endevent");
			} catch (IOException e) {
				logger.severe("Task agent: event not sent: " + e.getMessage());
			}
		}
	}

	static String readField(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c = in.read();
		while (c > 0) {
			buf.write(c);
			c = in.read();
		}
		if (c < 0)
			throw new IOException("Connection closed");
		return buf.toString();
	}

	static void writeField(OutputStream out, String field) throws IOException {
		out.write(field.getBytes());
		out.write(0);
		out.flush();
	}

	private static void unzip(byte[] archive, File dir) throws IOException {
		String root = dir.getCanonicalPath() + File.separator;
		try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(archive))) {
			for (ZipEntry e = zin.getNextEntry(); e != null; e = zin.getNextEntry()) {
				File f = new File(dir, e.getName().replace('\\', File.separatorChar));
				if (!f.getCanonicalPath().startsWith(root))
					throw new IOException("Entry is outside of the job folder: " + e.getName());
				f.getParentFile().mkdirs();
				Files.copy(zin, f.toPath());
			}
		}
	}

	private static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (ZipOutputStream zout = new ZipOutputStream(buf)) {
			zip(zout, dir, "");
		}
		return buf.toByteArray();
	}

	private static void zip(ZipOutputStream zout, File dir, String prefix) throws IOException {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				zip(zout, f, prefix + f.getName() + "/");
			} else {
				zout.putNextEntry(new ZipEntry(prefix + f.getName()));
				Files.copy(f.toPath(), zout);
				zout.closeEntry();
			}
		}
	}
}
