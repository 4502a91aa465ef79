package de.cynotia.webline;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.catalina.Context;
import org.apache.catalina.Lifecycle;
import org.apache.catalina.Session;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.ContextResource;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import de.cynotia.webline.client.SessionFilter;

/**
 * Base of the web tests: an embedded Tomcat 8.5 on 127.0.0.1 (free port) serving a copy of the real web
 * application (005_webline/src/main/webapp, with its META-INF/context.xml and WEB-INF/sample repository) as
 * /ppm, with the compiled classes from the test class path, the shipped users as global UserDatabase, and
 * the session licence check replaced by {@link LicensedSessionFilter}, so the tests begin behind the licence.
 */
public abstract class WebTestBase {

	public static final String WS_OID = "0a0a0a0a-0000-4000-8000-000000000001";
	public static final String FOLDER_OID = "0a0a0a0a-0000-4000-8000-000000000002";
	public static final String ITEM_OID = "0a0a0a0a-0000-4000-8000-000000000003";

	static final File WEBAPP = new File("005_webline/src/main/webapp");

	protected static Tomcat tomcat;
	protected static Context context;
	protected static File base;
	protected static int port;

	/** Session filter of the tests: the session is taken as licensed. */
	public static class LicensedSessionFilter extends SessionFilter {
		@Override
		protected synchronized boolean checkSessionIDChange(HttpServletRequest httpRequest,
				HttpServletResponse httpResponse, HttpSession session, boolean isService) {
			return true;
		}
	}

	@BeforeClass
	public static void startTomcat() throws Exception {
		base = Files.createTempDirectory("wlweb").toFile();
		File docBase = new File(base, "webapps/ppm");
		TestServer.copy(WEBAPP.toPath(), docBase.toPath());

		tomcat = newTomcat(base, new File(docBase, "WEB-INF/sample/tomcat-users.xml"));
		context = tomcat.addWebapp("/ppm", docBase.getAbsolutePath());
		// after ContextConfig has read web.xml: the session filter of the tests
		context.addLifecycleListener(event -> {
			if (Lifecycle.CONFIGURE_START_EVENT.equals(event.getType())) {
				context.findFilterDef("SessionFilter").setFilterClass(LicensedSessionFilter.class.getName());
			}
		});
		tomcat.start();
		port = tomcat.getConnector().getLocalPort();
	}

	/** A Tomcat in base, listening on 127.0.0.1 (free port), with the users file as its global UserDatabase. */
	public static Tomcat newTomcat(File base, File users) {
		Tomcat t = new Tomcat();
		t.setBaseDir(base.getAbsolutePath());
		t.setHostname("127.0.0.1");
		t.setPort(0);
		t.getConnector().setProperty("address", "127.0.0.1");
		t.enableNaming();
		ContextResource db = new ContextResource();
		db.setName("UserDatabase");
		db.setType("org.apache.catalina.UserDatabase");
		db.setProperty("factory", "org.apache.catalina.users.MemoryUserDatabaseFactory");
		db.setProperty("pathname", users.getAbsolutePath());
		t.getServer().getGlobalNamingResources().addResource(db);
		return t;
	}

	@AfterClass
	public static void stopTomcat() throws Exception {
		if (tomcat != null) {
			tomcat.stop();
			tomcat.destroy();
			tomcat = null;
		}
	}

	/** The answer of one request. */
	public static class Response {
		public int status;
		public String body;
		public Map<String, List<String>> headers;

		public String header(String name) {
			List<String> v = headers.get(name);
			return v == null ? null : v.get(0);
		}
	}

	/** A browser: BASIC credentials and the session cookie, no automatic redirects. */
	public static class Client {
		final String user;
		final String password;
		public String cookie;

		public Client(String user, String password) {
			this.user = user;
			this.password = password;
		}

		public Response get(String path) throws IOException {
			return send("GET", path, null);
		}

		public Response post(String path, String form) throws IOException {
			return send("POST", path, form);
		}

		Response send(String method, String path, String form) throws IOException {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
			c.setInstanceFollowRedirects(false);
			c.setRequestMethod(method);
			if (user != null) {
				c.setRequestProperty("Authorization", "Basic "
						+ Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
			}
			if (cookie != null) c.setRequestProperty("Cookie", cookie);
			if (form != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = c.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			Response r = new Response();
			r.status = c.getResponseCode();
			r.headers = c.getHeaderFields();
			String setCookie = c.getHeaderField("Set-Cookie");
			if (setCookie != null && setCookie.startsWith("JSESSIONID=")) cookie = setCookie.split(";")[0];
			InputStream in = r.status < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream i = in) {
					i.transferTo(b);
				}
			}
			r.body = b.toString("ISO-8859-1");
			return r;
		}

		/** The server side of this client's session. */
		public Session session() throws IOException {
			return context.getManager().findSession(cookie.substring("JSESSIONID=".length()));
		}
	}
}
