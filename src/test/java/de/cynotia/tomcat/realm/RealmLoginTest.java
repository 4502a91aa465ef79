package de.cynotia.tomcat.realm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.Realm;
import org.apache.catalina.authenticator.BasicAuthenticator;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.LoginConfig;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.cynotia.webline.WebTestBase;

/**
 * Login through the realms in an embedded Tomcat 8.5 on 127.0.0.1: BITRealm against the users of the
 * test-management server stand-in, IISRealm over the global user database of the shipped tomcat-users.xml.
 * Each realm guards one context (BASIC, group webline) whose servlet shows the user and its roles.
 */
public class RealmLoginTest {

	static Tomcat tomcat;
	static int port;

	/** Shows the logged in user and whether the user is in the groups webline, Tester and Administratoren. */
	public static class Who extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			resp.getWriter().print(req.getRemoteUser() + " webline=" + req.isUserInRole("webline") + " Tester="
					+ req.isUserInRole("Tester") + " Administratoren=" + req.isUserInRole("Administratoren"));
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		File base = Files.createTempDirectory("realms").toFile();
		// The path is relative to the working directory, so the tests must be started from the
		// folder that contains 005_webline.
		tomcat = WebTestBase.newTomcat(base, new File("005_webline/src/main/webapp/WEB-INF/sample/tomcat-users.xml"));
		// the engine name of Tomcat's server.xml: IISRealm looks the server up as Catalina:type=Server
		tomcat.getEngine().setName("Catalina");
		// Both contexts use the temporary folder as their document base. They differ only in path
		// and realm.
		guard("/bit", new BITRealm(), base);
		guard("/iis", new IISRealm(), base);
		tomcat.start();
		// newTomcat sets port 0, so the real port is only known after start.
		port = tomcat.getConnector().getLocalPort();
	}

	static void guard(String path, Realm realm, File base) {
		Context context = tomcat.addContext(path, base.getAbsolutePath());
		context.setRealm(realm);
		LoginConfig login = new LoginConfig();
		login.setAuthMethod("BASIC");
		context.setLoginConfig(login);
		// A context made with addContext gets no authenticator from its login config, so the BASIC
		// valve is added here by hand.
		context.getPipeline().addValve(new BasicAuthenticator());
		SecurityCollection all = new SecurityCollection();
		all.addPatternDecoded("/*");
		SecurityConstraint constraint = new SecurityConstraint();
		constraint.addCollection(all);
		// Only users in the group webline get through. Another authenticated user would get 403,
		// not the servlet's text.
		constraint.addAuthRole("webline");
		context.addConstraint(constraint);
		Tomcat.addServlet(context, "who", new Who());
		context.addServletMappingDecoded("/*", "who");
	}

	@AfterClass
	public static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	/** Status and body of a GET with BASIC credentials. */
	static String get(String path, String user, String password) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		c.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
		int status = c.getResponseCode();
		// For any status other than 200 only the code is returned, for example "401".
		// getResponseCode does not throw for 401, but getInputStream would.
		if (status != 200) return String.valueOf(status);
		try (InputStream in = c.getInputStream()) {
			return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void bitRealmLogsInServerUsersWithTheirGroupsAsRoles() throws Exception {
		// The Tester role is expected to come from the user's group on the server.
		assertEquals("200 tester webline=true Tester=true Administratoren=false", get("/bit/", "tester", "tester"));
		assertEquals("401", get("/bit/", "tester", "wrong"));
		assertEquals("401", get("/bit/", "nobody", "tester"));
	}

	@Test
	public void iisRealmLogsInUsersOfTheGlobalUserDatabase() throws Exception {
		assertEquals("200 admin webline=true Tester=false Administratoren=true", get("/iis/", "admin", "admin"));
		assertEquals("200 ppm webline=true Tester=false Administratoren=false", get("/iis/", "ppm", "ppm"));
		assertEquals("401", get("/iis/", "nobody", "admin"));
		assertEquals("401", get("/iis/", "admin", "wrong"));
	}
}
