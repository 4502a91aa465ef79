/*
 * Drives the tpa service and the tpa JSP pages through real HTTP requests to the embedded server
 * of WebTestBase. Before any test, configureDemo restores a test-center workspace into the sample
 * workspace and configures it with the template Beispiel against a temporary archive root. Service
 * answers come back as XML; call flattens the children of the root element into a map, and
 * assertAnswer checks its rc and message. Pages go through page, which rejects non-200 answers and
 * error markers. One test calls SessionFilter directly with proxy objects, because the server
 * itself runs the licensed filter.
 */
package de.cynotia.plugins.tpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.cynotia.bitinterface.server.TestManagementServer;
import de.cynotia.bitinterface.server.TestManagementServer.Node;
import de.cynotia.plugins.testcenter.BITPlugin;
import de.cynotia.plugins.testcenter.TestCenter;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.WebTestBase;
import de.cynotia.webline.client.SessionFilter;
import de.cynotia.webline.client.beans.ServerBean;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.Principal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The tpa service (ServiceServlet at /plugins/tpa/service) and the pages of the tpa tags in Tomcat,
 * on the sample workspace "Demo" with the tpa and testcenter plugins active, set up by the tpa
 * assistant over a workspace of the same name on the test-management server stand-in.
 */
public class ServiceServletTest extends WebTestBase {

	/**
	 * Query prefix of the service for the workspace Demo; the action and its parameters are
	 * appended.
	 */
	static final String SERVICE = "/ppm/plugins/tpa/service?workspace=Demo&action=";
	/**
	 * Prefix of the tpa JSP pages.
	 */
	static final String PAGES = "/ppm/plugins/tpa/";

	/**
	 * Temporary archive root given to the configuration; tests derive expected archive paths from
	 * it.
	 */
	static File archive;
	static UserContext uc;

	/**
	 * The web application keeps its ServerBean in the servlet context attribute "server", so the
	 * tests reach the same server instance that the requests use.
	 */
	static IServer server() {
		return ((ServerBean) context.getServletContext().getAttribute("server")).getServer();
	}

	/**
	 * Runs once for the class, in this order: a user context with server, admin user and
	 * workspace; then both plugins are activated; then the workspace is restored; then tpa is
	 * configured. The later steps read plugins and workspace through that context.
	 */
	@BeforeClass
	public static void configureDemo() throws Exception {
		IServer server = server();
		uc = new UserContext();
		uc.setServer(server);
		uc.setUser(server.getUserdatabase().findUser("admin"));
		IWorkspace ws = server.getWorkspace(uc.getUser(), WS_OID);
		uc.setWorkspace(ws);
		ws.activatePlugin("tpa");
		ws.activatePlugin("testcenter");
		((BITPlugin) uc.getPlugin("testcenter").getPluginClass()).restoreWorkspace(new File("src/test/resources/testcenter"), "test", "DMO", true);
		// The same directory is passed as server and client archive root, so paths that the
		// service gives for the client can be compared with it.
		archive = Files.createTempDirectory("tpaarchive").toFile();
		new ConfigureBitTpa().configure(uc, TestCenter.request("template", "Beispiel", "wskey", "DMO", "system", "bit",
				"archiveroot", archive.getAbsolutePath(), "archiverootclient", archive.getAbsolutePath()));
	}

	/** Calls the service; gives the texts of the answer's elements by name. */
	static Map<String, String> call(Client c, String action) throws Exception {
		// Calls for the workspace Demo.
		return call(c, "Demo", action);
	}

	static Map<String, String> call(Client c, String workspace, String action) throws Exception {
		// The workspace name is URL-encoded, so names with spaces work. An empty name sends an
		// empty workspace parameter, which the restore calls use.
		Response r = c.get("/ppm/plugins/tpa/service?workspace=" + URLEncoder.encode(workspace, "UTF-8") + "&action=" + action);
		// Any status other than 200 fails the test with the body as its message.
		assertEquals(r.body, 200, r.status);
		// read as a client does: the bytes in the encoding that the answer declares
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(r.body.getBytes("ISO-8859-1")));
		Map<String, String> answer = new HashMap<String, String>();
		// Each direct child of the root becomes a map entry keyed by node name. A later child with
		// the same name replaces an earlier one, and text nodes between elements land under
		// "#text".
		NodeList nl = d.getDocumentElement().getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			answer.put(nl.item(i).getNodeName(), nl.item(i).getTextContent());
		}
		return answer;
	}

	/**
	 * Parses XML held in a string, for answers that carry XML inside their text.
	 */
	static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * A null expectation means the answer has no element of that name, because the map then gives
	 * null.
	 */
	static void assertAnswer(Map<String, String> answer, String rc, String message) {
		assertEquals(answer.toString(), rc, answer.get("rc"));
		assertEquals(answer.toString(), message, answer.get("message"));
	}

	/**
	 * Resolves a path such as \Regression to the OID of the object in the test-center workspace.
	 */
	static String oid(String path) throws Exception {
		return TestCenter.oid(uc, path);
	}

	/**
	 * Looks the item up in a freshly fetched workspace, so the check sees what the server holds
	 * after the request.
	 */
	static IItem item(String oid) throws Exception {
		return server().getWorkspace(uc.getUser(), WS_OID).findItem(oid);
	}

	@Test
	public void runCreatesJobThatJobServicesFind() throws Exception {
		// A run of the scheme answers rc 0 and the OID of a new job, whose name is built from a
		// counter, user, package and scheme.
		Client c = new Client("admin", "admin");
		Map<String, String> run = call(c, "run&objecttype=SCHEME&objectid=" + oid("\\Regression"));
		assertAnswer(run, "0", null);
		String job = run.get("oid");
		IItem item = item(job);
		assertEquals("000 admin - Testpackage - Regression", item.getName());

		// The view URL keeps two %s placeholders where user and password go, followed by this
		// server's port and the viewjob page of the job.
		String url = call(c, "viewjob&joboid=" + job).get("url");
		assertTrue(url, url.startsWith("http://%s:%s@"));
		assertTrue(url, url.endsWith(":" + port + "/ppm/plugins/tpa/tpa.jsp?workspace=Demo&action=viewjob&itemoid=" + job));
		// Without joboid the service answers rc 1.
		assertAnswer(call(c, "viewjob"), "1", "Der Job wurde nicht gestartet.");

		// jobdir fails until the job directory exists on the server side. After it is created, the
		// answer gives the client-side path of the same directory with backslashes.
		assertAnswer(call(c, "jobdir&joboid=" + job), "1", "Das Job-Verzeichnis wurde nicht gefunden.");
		assertTrue(new File(item.getServerSharedDir(), "job").mkdirs());
		Map<String, String> dir = call(c, "jobdir&joboid=" + job);
		assertAnswer(dir, "0", null);
		assertEquals(new File(item.getClientSharedDir(), "job").getPath().replace('/', '\\'), dir.get("path"));

		assertAnswer(call(c, "stop&joboid=" + job), "0", null);
		// An OID that no item has gives rc 400.
		assertAnswer(call(c, "stop&joboid=0a0a0a0a-0000-4000-8000-0000000000ff"), "400", "Der Job wurde nicht gefunden.");
	}

	@Test
	public void testarchiveGivesArchiveFoldersOfTest() throws Exception {
		Client c = new Client("admin", "admin");
		String test = oid("\\Login test");
		// Expected root: the archive path with backslashes, then tests\200\; the other archive
		// actions append expected, actual, differences or data without a trailing backslash.
		String root = archive.getAbsolutePath().replace('/', '\\') + "\\tests\\200\\";
		assertEquals(root, call(c, "testarchive&objecttype=TEST&objectid=" + test).get("path"));
		assertEquals(root + "expected", call(c, "testarchiveexpected&objecttype=TEST&objectid=" + test).get("path"));
		assertEquals(root + "actual", call(c, "testarchiveactual&objecttype=TEST&objectid=" + test).get("path"));
		assertEquals(root + "differences", call(c, "testarchivediff&objecttype=TEST&objectid=" + test).get("path"));
		assertEquals(root + "data", call(c, "testarchivedata&objecttype=TEST&objectid=" + test).get("path"));
		// Archive paths exist only for the object type TEST; a SCHEME gives rc 1.
		assertAnswer(call(c, "testarchive&objecttype=SCHEME&objectid=" + oid("\\Regression")), "1", "Unbekannter Archivtyp.");
	}

	@Test
	public void listawListsActionwordLibraries() throws Exception {
		Response r = new Client("admin", "admin").get(SERVICE + "listaw");
		Element response = parse(r.body).getDocumentElement();
		assertEquals("response", response.getTagName());
		// The text of the response element is itself an XML document, so it is parsed a second
		// time to reach the libs element.
		Element libs = parse(response.getTextContent()).getDocumentElement();
		assertEquals("libs", libs.getTagName());
		assertEquals("Beispiel", ((Element) libs.getElementsByTagName("project").item(0)).getAttribute("name"));
	}

	@Test
	public void runbatchRunsOrderFoundByPath() throws Exception {
		Client c = new Client("admin", "admin");
		// The order is addressed by its path; %20 stands for the space in the task name.
		assertAnswer(call(c, "runbatch&objecttype=ORDER&path=/Regression/Login%20check"), "0", null);
		// Walks the Demo workspace tree on the test-management server to the task Login check
		// under Regression, where the run stored the OID of its job.
		Node task = null;
		for (Node n : TestManagementServer.get().workspace("Demo").children) {
			if (n.name.equals("Regression")) {
				for (Node t : n.children) {
					if (t.name.equals("Login check")) task = t;
				}
			}
		}
		assertTrue(item(task.attr("execjoboid")).getName().endsWith(" - Login works/Login test (Auftrag 1)"));
		// A path that matches no task gives rc 500 with the path in backslash form.
		assertAnswer(call(c, "runbatch&objecttype=ORDER&path=/Regression/Nothing"), "500", "Task '\\Regression\\Nothing' not found!");
	}

	@Test
	public void workspaceServices() throws Exception {
		Client c = new Client("admin", "admin");
		assertAnswer(call(c, "existworkspace"), "0", null);
		assertEquals("Demo\n", call(c, "workspacelist").get("message"));
		// Any workspace name that does not exist gives rc 500 with the name in the message.
		assertAnswer(call(c, "Nowhere", "existworkspace"), "500", "Der Arbeitsbereich Nowhere existiert nicht.");

		// backups go into the server's backups folder, and restores come from there
		File folder = new File(server().getSharedRoot(), "../backups");
		// Backups are allowed only below the server's backups folder next to the shared root, so
		// the test creates that folder first.
		folder.mkdirs();
		// A fresh temporary directory inside the backups folder keeps this run's zip apart from
		// others.
		File backups = Files.createTempDirectory(folder.toPath(), "tpabackup").toFile();
		assertAnswer(call(c, "backupworkspace&timestamped=false&backupdir=" + URLEncoder.encode(backups.getPath(), "UTF-8")), "0", null);
		// With timestamped=false the backup writes exactly one zip into the directory.
		File[] zips = backups.listFiles((d, n) -> n.endsWith(".zip"));
		assertEquals(1, zips.length);
		// A directory outside the backups folder is refused with rc 500, and nothing is written to
		// it (next check).
		File outside = Files.createTempDirectory("tpabackup").toFile();
		assertAnswer(call(c, "backupworkspace&backupdir=" + URLEncoder.encode(outside.getPath(), "UTF-8")), "500",
				"In den Ordner " + outside.getPath() + " kann nicht geschrieben werden.");
		assertEquals(0, outside.list().length);
		// A copy of the good zip outside the backups folder is refused for reading, so the refusal
		// depends on the place and not on the file.
		File copy = Files.copy(zips[0].toPath(), outside.toPath().resolve(zips[0].getName())).toFile();
		// Restore takes an empty workspace name, since it creates a workspace of its own.
		assertAnswer(call(c, "", "restoreworkspace&restoresource=" + URLEncoder.encode(copy.getPath(), "UTF-8")), "500",
				copy.getPath() + " kann nicht gelesen werden.");

		// Restoring from inside the backups folder succeeds and adds a workspace; the loop picks
		// the one whose OID is not the sample's.
		assertAnswer(call(c, "", "restoreworkspace&restoresource=" + URLEncoder.encode(zips[0].getPath(), "UTF-8")), "0", null);
		IWorkspace restored = null;
		for (Iterator<IWorkspace> it = server().allworkspaces(); it.hasNext();) {
			IWorkspace ws = it.next();
			if (!ws.getOID().equals(WS_OID)) restored = ws;
		}
		String name = restored.getName();
		// The restored workspace exists, can be deleted, and then counts as not existing.
		assertAnswer(call(c, name, "existworkspace"), "0", null);
		assertAnswer(call(c, name, "deleteworkspace"), "0", null);
		assertAnswer(call(c, name, "existworkspace"), "500", "Der Arbeitsbereich " + name + " existiert nicht.");

		// Configuring Demo again with the same template and key answers rc 0 with the workspace
		// list as message.
		assertAnswer(call(c, "configureworkspace&template=Beispiel&wskey=DMO&system=bit&archiveroot="
				+ URLEncoder.encode(archive.getPath(), "UTF-8")), "0", "Demo\n");
	}

	@Test
	public void refusedActions() throws Exception {
		// The user ppm may not run the scheme: rc 1 with the refusal text.
		assertAnswer(call(new Client("ppm", "ppm"), "run&objecttype=SCHEME&objectid=" + oid("\\Regression")), "1", "Zugriff verweigert.");
		// renameworkspace answers rc 500 with NOT IMPLEMENTED.
		assertAnswer(call(new Client("admin", "admin"), "renameworkspace"), "500", "NOT IMPLEMENTED");
		// Running with object type PLAN is refused with rc 1.
		assertAnswer(call(new Client("admin", "admin"), "run&objecttype=PLAN&objectid=" + oid("\\Regression")), "1", "Unzul\u00e4ssiger Ausf\u00fchrungstyp.");
	}

	/** Without the licence test filter: the session filter refuses the seat with the XML of the service. */
	@Test
	public void serviceWithoutSessionSeatIsRefusedAsXml() throws Exception {
		// Finds the URL pattern that the web application maps to TpaServiceServlet, so that the
		// request reports the service's servlet path.
		String path = null;
		for (String pattern : context.findServletMappings()) {
			if (context.findServletMapping(pattern).equals("TpaServiceServlet")) path = pattern;
		}
		String servletPath = path;
		// Session proxy: only getId answers; every other method returns null.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpSession.class },
				(p, m, a) -> m.getName().equals("getId") ? "TPASESSION" : null);
		Principal principal = () -> "admin";
		// Request proxy: only the principal admin and the service's servlet path are answered;
		// everything else is null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getUserPrincipal") ? principal : m.getName().equals("getServletPath") ? servletPath : null);
		StringWriter body = new StringWriter();
		// A one-element array, because the lambda of the response proxy cannot assign a local
		// variable.
		int[] status = { 0 };
		// Response proxy that records the status passed to setStatus and hands out a writer into
		// body; other calls return null.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
			if (m.getName().equals("setStatus")) status[0] = (Integer) a[0];
			return m.getName().equals("getWriter") ? new PrintWriter(body) : null;
		});

		// A local subclass of the real SessionFilter, not LicensedSessionFilter, so the actual
		// licence check runs and its protected method can be called.
		class Filter extends SessionFilter {
			boolean seat() {
				return checkSessionIDChange(request, response, session, true);
			}
		}
		// false means the seat was refused; the filter then answered with status 503 and a
		// tpaservice document.
		assertFalse(new Filter().seat());
		assertEquals(503, status[0]);
		Element answer = parse(body.toString()).getDocumentElement();
		assertEquals("tpaservice", answer.getTagName());
		assertEquals("503", answer.getElementsByTagName("rc").item(0).getTextContent());
		assertTrue(body.toString(), answer.getElementsByTagName("message").item(0).getTextContent().contains("licence"));
	}

	/** GET or POST (form not null) a page that renders without an error and shows the given texts. */
	static String page(Client c, String path, String form, String... texts) throws Exception {
		// A null form means GET, otherwise POST of the form.
		Response r = form == null ? c.get(path) : c.post(path, form);
		assertEquals(path + "\n" + r.body, 200, r.status);
		// The error marker has no closing quote, so any class value beginning with error counts.
		assertFalse(path + "\n" + r.body, r.body.contains("Exception") || r.body.contains("<p class='error"));
		for (String text : texts) {
			assertTrue(path + " shows " + text + "\n" + r.body, r.body.contains(text));
		}
		return r.body;
	}

	/** The workspace assistant of tpa after a new workspace; the stand-in refuses the tpa licence. */
	@Test
	public void workspaceAssistantSaysWhenTheLicenceRefusesTpa() throws Exception {
		Client c = new Client("admin", "admin");
		// Creating the workspace with the tpa assistant leads to the assistant page with the
		// template choice and the wskey and archiveroot fields.
		page(c, "/ppm/editWorkspaceAction.do", "name=Assisted&description=&assistant=tpa/assistant/workspace.jsp",
				"Assisted", "<option>Beispiel</option>", "name=\"wskey\"", "name=\"archiveroot\"");
		try {
			// Submitting the assistant shows the licence refusal and the form again, and no
			// workspace Assisted appears on the test-management server.
			page(c, PAGES + "assistant/workspace.jsp", "configure=x&template=Beispiel&wskey=ASS&system=bit",
					"Missing license for plugin", "name=\"wskey\"");
			assertEquals(null, TestManagementServer.get().workspace("Assisted"));
		} finally {
			// Removes the workspace Assisted that the first post created, whether or not the
			// assertions pass.
			server().findWorkspace(uc.getUser(), "Assisted").delete();
		}
	}

	@Test
	public void runIsConfirmedThenDispatched() throws Exception {
		Client c = new Client("admin", "admin");
		// Query of the run, used both for the confirmation page and for the action of its form.
		String query = "workspace=Demo&action=run&objecttype=SCHEME&objectid=" + oid("\\Package");
		// The confirmation form posts back to runaction.jsp with the same query, with & written as
		// &amp; inside the HTML attribute.
		page(c, PAGES + "tpa.jsp?" + query, null, "Start a run of SCHEME " + oid("\\Package"),
				"action=\"/ppm/plugins/tpa/runaction.jsp?" + query.replace("&", "&amp;") + "\"", "name=\"ok\" value=\"OK\"");

		// Posting ok=OK dispatches the run; the answer names the new job.
		page(c, PAGES + "runaction.jsp?" + query, "ok=OK", "admin - Testpackage - Package");
	}

	@Test
	public void dispatcherPages() throws Exception {
		Client c = new Client("admin", "admin");
		String scheme = oid("\\Callbacks");
		// runbackground answers XML with returncode 0 and the job's OID as returnvalue.
		Element res = parse(page(c, PAGES + "runaction.jsp?workspace=Demo&action=runbackground&objecttype=SCHEME&objectid=" + scheme, null))
				.getDocumentElement();
		assertEquals("0", res.getElementsByTagName("returncode").item(0).getTextContent());
		String job = res.getElementsByTagName("returnvalue").item(0).getTextContent();
		assertTrue(item(job).getName().endsWith("Callbacks"));
		// isrunning for that job answers false.
		page(c, PAGES + "runaction.jsp?workspace=Demo&action=isrunning&itemoid=" + job, null, "<returnvalue>false</returnvalue>");

		page(c, PAGES + "tpa.jsp?workspace=Demo&action=viewjob&itemoid=" + job, null, item(job).getName());
		// The archive page puts the archive path into a JavaScript string with doubled
		// backslashes; /tmp/a becomes \tmp\a and then \\tmp\\a.
		page(c, PAGES + "tpa.jsp?workspace=Demo&action=archive", null,
				"var dir = '" + archive.getAbsolutePath().replace('/', '\\').replace("\\", "\\\\") + "';");
		// An unknown workspace renders an error paragraph rather than failing the request.
		Response r = c.get(PAGES + "tpa.jsp?workspace=Nowhere&action=archive");
		assertTrue(r.body, r.body.contains("<p class='error'>Der Arbeitsbereich wurde nicht gefunden."));
		// portal and graph each answer a 302 redirect whose Location ends in /ppm/index.jsp.
		for (String action : new String[] { "portal", "graph" }) {
			r = c.get(PAGES + "tpa.jsp?workspace=Demo&action=" + action);
			assertTrue(action + " " + r.status + " " + r.header("Location"), r.status == 302 && r.header("Location").endsWith("/ppm/index.jsp"));
		}
	}

	@Test
	public void parameterPageListsTargetsOfProcedures() throws Exception {
		TPAPlugin tpa = (TPAPlugin) uc.getPlugin("tpa").getPluginClass();
		IWorkspace ws = server().getWorkspace(uc.getUser(), WS_OID);
		// The first document of the procedures folder provides the targets that the parameter page
		// lists.
		IItem procedures = ws.findFolder(tpa.getProperty("tpa.folder.procedures.oid")).items().next();
		Client c = new Client("admin", "admin");
		// The page reads the workspace from the session, so it is opened first; the open answers
		// with a redirect.
		assertEquals(302, c.post("/ppm/selectWorkspaceAction.do", "open=true&wsoid=" + WS_OID).status);
		// In edit mode with target=run the page shows workspace and procedures and preselects run
		// among the targets.
		page(c, PAGES + "parameters/SelectTargetAndBIT.jsp?bitworkspace=Demo&procedures=" + procedures.getOID() + "&mode=edit&target=run",
				null, "Workspace Demo", "Procedures Beispiel", "<option selected value=\"run\">run</option>");
		// An unknown procedures OID renders an error paragraph naming it.
		Response r = c.get(PAGES + "parameters/SelectTargetAndBIT.jsp?bitworkspace=Demo&procedures=nosuch");
		assertTrue(r.body, r.body.contains("<p class='error'>Das Dokument nosuch wurde nicht gefunden."));
	}
}
