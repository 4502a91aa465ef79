/*
 * Drives the web client's Struts actions and JSP pages through HTTP on the sample repository
 * copied by WebTestBase. open logs a user in and opens the sample workspace, and submit and page
 * reject non-200 answers and error markers. The tests then check what the server's workspace
 * objects, the item.xml files on disk, the user database and the written log.bin files hold
 * afterwards. Several tests change shared sample data (rights, passwords, log files) and put it
 * back in finally blocks or final steps, because all tests use one server.
 */
package de.cynotia.webline.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import de.cynotia.webline.ExecutionEvent;
import de.cynotia.webline.IAccessControl;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IFolder;
import de.cynotia.webline.IItem;
import de.cynotia.webline.ISchedule;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.WebTestBase;
import de.cynotia.webline.client.beans.ServerBean;
import de.cynotia.webline.userdb.IUser;
import de.cynotia.webline.userdb.IUserDatabase;

/**
 * The views of the web client in Tomcat, on the sample repository: every screen opens with its data, and
 * each job goes through its pages and forms as a browser would.
 */
public class ViewsTest extends WebTestBase {

	/**
	 * OID of the sample's document type Document, which Doc1 uses.
	 */
	static final String DOCTYPE_OID = "0a0a0a0a-0000-4000-8000-000000000004";

	static IServer server() {
		return ((ServerBean) context.getServletContext().getAttribute("server")).getServer();
	}

	/**
	 * Fetches the workspace as admin on each call, so checks see the server's current state.
	 */
	static IWorkspace workspace() throws Exception {
		return server().getWorkspace(server().getUserdatabase().findUser("admin"), WS_OID);
	}

	/** A client of the given user with the sample workspace open. */
	static Client open(String user) throws Exception {
		// In the sample users the password equals the user name.
		Client c = new Client(user, user);
		// The workspace list must show Demo before the workspace is opened; opening answers with a
		// redirect.
		page(c, "/ppm/selectWorkspaceAction.do?select=true", "Demo");
		assertEquals(302, c.post("/ppm/selectWorkspaceAction.do", "open=true&wsoid=" + WS_OID).status);
		return c;
	}

	/** POSTs the form (GETs the page if it is null); the answer renders without an error and shows the given texts. */
	static String submit(Client c, String path, String form, String... texts) throws Exception {
		// A null form means GET, otherwise POST.
		Response r = form == null ? c.get(path) : c.post(path, form);
		assertEquals(path + "\n" + r.body, 200, r.status);
		// Exception in the body or an error paragraph fails the test, even when the status is 200.
		assertFalse(path + "\n" + r.body, r.body.contains("Exception") || r.body.contains("<p class='error'>"));
		for (String text : texts) {
			assertTrue(path + " shows " + text + "\n" + r.body, r.body.contains(text));
		}
		return r.body;
	}

	static String page(Client c, String path, String... texts) throws Exception {
		return submit(c, path, null, texts);
	}

	static String enc(String s) throws Exception {
		// Form values are encoded as ISO-8859-1.
		return URLEncoder.encode(s, "ISO-8859-1");
	}

	/** The XML file of a folder or item of the sample workspace on disk. */
	static String onDisk(String oid) throws Exception {
		// Reads item.xml of the folder or item from the copy of the repository under base, in the
		// workspace's directory named by the OID.
		return new String(Files.readAllBytes(new File(base, "webapps/ppm/WEB-INF/sample/repository/projects/" + WS_OID + "/" + oid + "/item.xml").toPath()), "UTF-8");
	}

	@Test
	public void navigateHomeTreeAndFilter() throws Exception {
		Client c = open("admin");
		// The workspace list is fetched, and the workspace is then opened again with a new client.
		page(c, "/ppm/selectWorkspaceAction.do?select=true");
		page(c, "/ppm/globalAction.do", "<h2>Workspaces</h2>", "Demo");
		c = open("admin");
		page(c, "/ppm/index.jsp", "Folder1");
		page(c, "/ppm/treeAction.do?select=" + FOLDER_OID, "<h2>Folder1</h2>");
		page(c, "/ppm/treeAction.do?select=" + ITEM_OID, "<h2>Doc1</h2>");

		// the filter's text matches literally, its wildcards as before
		submit(c, "/ppm/containerAction.do", "save=true&mode=create&type=folder&description=&containeroid=" + WS_OID + "&name=" + enc("Report A2 (1)"));
		// The folder's entry in the tree ends with this text, so its presence shows that the
		// filter kept the folder.
		String tree = "Report A2 (1)</a></div>";
		// The parentheses in the filter match literally, and the workspace page still renders.
		submit(c, "/ppm/filterAction.do", "set=true&filter=" + enc("A2 (1)"), tree, "<h2>Demo</h2>");
		// * and ? still act as wildcards: R*2 (?) matches Report A2 (1).
		submit(c, "/ppm/filterAction.do", "set=true&filter=" + enc("R*2 (?)"), tree);
		// F( matches nothing, yet the page renders without an error.
		assertFalse(submit(c, "/ppm/filterAction.do", "set=true&filter=" + enc("F("), "<h2>Demo</h2>").contains(tree));
		// Resetting the filter shows the folder again; it is then deleted so later tests see the
		// sample tree.
		page(c, "/ppm/filterAction.do?reset=true", tree);
		page(c, "/ppm/containerAction.do?delete=true&containeroid=" + workspace().findFolderByPath("/Report A2 (1)").getOID());

		// site map with tooltips: the page defines the functions that the tag's links call
		workspace().setProperty("system.sitemap.show", "true");
		workspace().setProperty("system.sitemap.showtooltips", "true");
		try {
			// Each link of the site map names a tooltip whose id is _tt followed by the item's
			// OID, and the page defines both functions that the links call.
			page(c, "/ppm/treeAction.do?select=" + FOLDER_OID, "onmouseover='tooltiponref(this,\"_tt" + ITEM_OID,
					"id='_tt" + ITEM_OID, "function tooltiponref(", "function tooltipoff(");
		} finally {
			workspace().setProperty("system.sitemap.show", "false");
		}
	}

	@Test
	public void everyScreenOpensWithItsData() throws Exception {
		Client c = open("admin");
		// Parameters that address Doc1 in Folder1.
		String item = "itemoid=" + ITEM_OID + "&containeroid=" + FOLDER_OID;
		page(c, "/ppm/index.jsp", "Demo", "Folder1");
		page(c, "/ppm/containerAction.do?selectfolder=" + FOLDER_OID + "&containeroid=" + WS_OID, "Folder1", "Doc1", "Document");
		page(c, "/ppm/index.jsp?page=/ppm/itemAction.do&selectitembyoid=" + ITEM_OID, "Doc1", "First document");
		page(c, "/ppm/treeAction.do?containeroid=" + WS_OID, "Folder1");
		page(c, "/ppm/containerAction.do?edit=true&containeroid=" + FOLDER_OID, "value=\"Folder1\"");
		page(c, "/ppm/containerAction.do?additem=true&doctypeoid=" + DOCTYPE_OID + "&containeroid=" + FOLDER_OID,
				"New Document", "empty.html");
		page(c, "/ppm/itemActionProperties.do?" + item, "value=\"Doc1\"", "greeting");
		// The Struts cancel parameter leaves the properties page without saving.
		page(c, "/ppm/itemActionProperties.do?org.apache.struts.taglib.html.CANCEL=x&" + item);
		page(c, "/ppm/accessRightsAction.do?objectoid=" + FOLDER_OID, "webline", "admin", "value=\"webline\" checked");
		page(c, "/ppm/filterAction.do?edit=true", "name=\"filter\"");
		page(c, "/ppm/selectorTreeAction.do?openproject=true", "Folder1");
		page(c, "/ppm/selectorTreeAction.do?opencontainer=true", "selectorTreeAction.do?openfs=true");
		page(c, "/ppm/selectorTreeAction.do?opentemplates=true", "empty.html");
		page(c, "/ppm/adminDoctypeAction.do?open=true", "Document", DOCTYPE_OID);
		page(c, "/ppm/adminDoctypeAction.do?edit=true&doctypeoid=" + DOCTYPE_OID, "value=\"Document\"", "@update");
		page(c, "/ppm/doctypeAssistantAction.do?open=true&page=x", "argName", "chartAttr", "assistant_en.inc");
		page(c, "/ppm/adminPluginAction.do?open=true", "value=\"util\" checked");
		page(c, "/ppm/adminPropertiesAction.do?open=true", "cmd /C start explorer.exe");
		page(c, "/ppm/adminSchedulerAction.do?open=true", "/Folder1/Doc1");
		// A schedule is listed as interval with its unit number in parentheses; the sample's
		// schedule shows as 1 (6).
		submit(c, "/ppm/adminSchedulerAction.do", "edit=true&scheduleditemoid=" + ITEM_OID, "Folder1/Doc1", "1 (6)");
		page(c, "/ppm/adminSchedulerAction.do?add=true", "name=\"document\"");
		// OID of the sample's first schedule of Doc1, needed by the schedule edit forms.
		String scheduleoid = workspace().findScheduledItem(ITEM_OID).schedules().next().getOid();
		String scheduled = "scheduleditemoid=" + ITEM_OID + "&scheduleoid=" + scheduleoid;
		submit(c, "/ppm/adminSchedulerEditDocumentAction.do", "add=Add&" + scheduled, "Folder1/Doc1", "name=\"interval\"");
		String edit = submit(c, "/ppm/adminSchedulerEditDocumentAction.do", "edit=Edit&" + scheduled, "name=\"scheduleoid\" value=\"" + scheduleoid);
		// The start date is shown as two digits, two digits and four digits, separated by dots.
		assertTrue(edit, edit.matches("(?s).*name=\"startdate\" value=\"\\d\\d\\.\\d\\d\\.\\d{4}\".*"));
		page(c, "/ppm/adminBackupAction.do?open=true", "name=\"folder\"");
		page(c, "/ppm/adminRestoreAction.do?open=true", "name=\"file\"");
		page(c, "/ppm/adminUserAction.do?open=true", "admin", "ppm", "Administratoren");
		page(c, "/ppm/adminUserpasswordAction.do?open=true", "passwordrepetition");
		page(c, "/ppm/noresults.jsp?itemoid=" + ITEM_OID, "Doc1");
		page(c, "/ppm/running.jsp?itemoid=" + ITEM_OID, "Doc1");
		page(c, "/ppm/history.jsp?itemoid=" + ITEM_OID, "Doc1");
		page(c, "/ppm/error.jsp?error=accessdenied", "accessdenied");
		// Style sheets, images and assistant includes must be served with 200.
		for (String file : new String[] { "css/webline.css", "css/webline_ie.css", "css/webline_moz.css", "css/colorscheme.css",
				"css/fonts.css", "images/icons/favicon.ico", "images/transparentpixel.gif", "images/splashtpappm.jpg",
				"admin/AssistantChartHelper.inc", "admin/AssistantParamHelper.inc", "admin/assistant_de.inc" }) {
			assertEquals(file, 200, c.get("/ppm/" + file).status);
		}
		// new=true on the workspace list leads to the form with the assistant choice.
		submit(c, "/ppm/selectWorkspaceAction.do", "new=true", "name=\"assistant\"");
	}

	@Test
	public void createAndDeleteFolder() throws Exception {
		Client c = open("admin");
		// The add page is in create mode.
		page(c, "/ppm/containerAction.do?add=true&containeroid=" + FOLDER_OID, "name=\"mode\" value=\"create\"");
		String save = "save=true&mode=create&type=folder&description=Sub&containeroid=" + FOLDER_OID + "&name=";
		submit(c, "/ppm/containerAction.do", save + "Sub", "Sub");
		// A second folder of the same name is refused.
		submit(c, "/ppm/containerAction.do", save + "Sub", "existiert bereits");

		IFolder sub = workspace().findFolderByPath("/Folder1/Sub");
		// + decodes to a space in the form, so the name is a single space; it is refused and the
		// form stays in edit mode.
		submit(c, "/ppm/containerAction.do", "save=true&mode=edit&type=folder&description=Sub&containeroid=" + sub.getOID() + "&name=+",
				"Der Name des Ordners ist ung", "name=\"mode\" value=\"edit\"");
		page(c, "/ppm/containerAction.do?delete=true&containeroid=" + sub.getOID(), "Folder1");
		// After the delete, Folder1 has no subfolder, neither in the workspace nor in its
		// item.xml.
		assertFalse(workspace().findFolder(FOLDER_OID).folders().hasNext());
		assertFalse(onDisk(FOLDER_OID).contains(sub.getOID()));
	}

	/** Copy and paste of an item; paste as link of a folder and an item into a folder that holds their names. */
	@Test
	public void copyAndLink() throws Exception {
		Client c = open("admin");
		page(c, "/ppm/index.jsp");
		String save = "save=true&mode=create&type=folder&description=&name=";
		// Links holds a folder named Folder1, so linking the original Folder1 meets a name already
		// taken.
		submit(c, "/ppm/containerAction.do", save + "Links&containeroid=" + WS_OID);
		String links = workspace().findFolderByPath("/Links").getOID();
		submit(c, "/ppm/containerAction.do", save + "Folder1&containeroid=" + links);
		// The item copied to the clipboard is pasted into Links as a copy named Doc1.
		page(c, "/ppm/clipboardAction.do?action=copy&itemoid=" + ITEM_OID + "&containeroid=" + FOLDER_OID);
		page(c, "/ppm/containerAction.do?paste=true&containeroid=" + links, "Doc1");
		assertTrue(workspace().findItemByPath("/Links/Doc1") != null);

		// The folder, and then the item, are put on the clipboard and each is pasted as a link
		// into Links, which already holds both names.
		page(c, "/ppm/containerAction.do?copy=true&containeroid=" + FOLDER_OID);
		page(c, "/ppm/containerAction.do?link=true&containeroid=" + links);
		page(c, "/ppm/clipboardAction.do?action=copy&itemoid=" + ITEM_OID + "&containeroid=" + FOLDER_OID);
		page(c, "/ppm/containerAction.do?link=true&containeroid=" + links);
		// listed in the target under their own names, kept in their places, on disk
		String target = onDisk(links);
		assertTrue(target, target.contains(FOLDER_OID) && target.contains(ITEM_OID));
		assertTrue(onDisk(FOLDER_OID).contains("name=\"Folder1\""));
		assertTrue(onDisk(ITEM_OID).contains("name=\"Doc1\""));
		assertTrue(onDisk(ITEM_OID).contains("parentoid=\"" + FOLDER_OID));
	}

	@Test
	public void moveFolderIntoItsSubfolderKeepsIt() throws Exception {
		Client c = open("admin");
		String save = "save=true&mode=create&type=folder&description=&name=";
		submit(c, "/ppm/containerAction.do", save + "Outer&containeroid=" + WS_OID);
		String outer = workspace().findFolderByPath("/Outer").getOID();
		submit(c, "/ppm/containerAction.do", save + "Inner&containeroid=" + outer);
		String inner = workspace().findFolderByPath("/Outer/Inner").getOID();
		// Outer is cut and pasted into its own subfolder Inner; the move is not carried out.
		page(c, "/ppm/containerAction.do?cut=true&containeroid=" + outer);
		page(c, "/ppm/containerAction.do?paste=true&containeroid=" + inner, "Outer");
		// Outer keeps its OID and path, and on disk its parent is still the workspace.
		assertEquals(outer, workspace().findFolderByPath("/Outer").getOID());
		assertTrue(onDisk(outer).contains("parentoid=\"" + WS_OID));
	}

	@Test
	public void createItemAndEditItsProperties() throws Exception {
		Client c = open("ppm");
		// Creation form for a new item of type Document with the greeting Hi; the name is appended
		// last, so create alone has an empty name.
		String create = "itemoid=&doctypeoid=" + DOCTYPE_OID + "&containeroid=" + FOLDER_OID + "&description=Second&properties="
				+ enc("<queryparameter><parameter name=\"greeting\">Hi</parameter></queryparameter>") + "&apply=true&name=";
		String failed = submit(c, "/ppm/itemActionProperties.do", create, "<h2>Document: </h2>", "empty.html?greeting=Hello");
		// The name error appears exactly once: split yields one more part than there are
		// occurrences, so two parts give 1.
		assertEquals(failed, 1, failed.split("Der Name ist ung").length - 1);
		// With the name Doc2 the item is created, and its properties hold the posted greeting.
		submit(c, "/ppm/itemActionProperties.do", create + "Doc2", "Doc2", "Second");
		IItem doc2 = workspace().findItemByPath("/Folder1/Doc2");
		assertEquals("Hi", doc2.getProperties().getProperty("greeting"));

		String edit = "itemoid=" + doc2.getOID() + "&containeroid=" + FOLDER_OID;
		page(c, "/ppm/itemActionProperties.do?propsonly=true&" + edit, "value=\"Doc2\"", "Hi");
		submit(c, "/ppm/itemActionProperties.do", edit + "&doctypeoid=" + DOCTYPE_OID + "&name=Doc2&description=Changed&properties="
				+ enc("<queryparameter><parameter name=\"greeting\">Bye &amp; bye</parameter></queryparameter>") + "&apply=true", "Changed");
		assertEquals("Bye & bye", workspace().findItem(doc2.getOID()).getProperties().getProperty("greeting"));
		// the parameter page gets the item's value in place of the type's default
		String form = page(c, "/ppm/itemActionProperties.do?" + edit, "empty.html?greeting=Bye+%26+bye&amp;");
		assertFalse(form, form.contains("greeting=Hello"));
	}

	/** Creates a document type for the group webline on the admin page and returns its OID. */
	static String createDoctype(Client c, String name, String spec) throws Exception {
		// Scans the workspace's document types for the name; null if none matches.
		submit(c, "/ppm/adminDoctypeAction.do", "mode=create&type=document&groups=webline&name=" + name + "&specification=" + enc(spec));
		for (Iterator<IDocumentType> i = workspace().documenttypes(); i.hasNext();) {
			IDocumentType type = i.next();
			if (type.getName().equals(name)) return type.getOID();
		}
		return null;
	}

	/** A document type with an absolute parameter page and a plugin page; an invalid update keeps it on disk. */
	@Test
	public void documentTypeWithPluginPage() throws Exception {
		Client c = open("admin");
		// The parameter page is an absolute URL, and the plugin page lies under ${plugins}.
		String spec = "<generator><properties><parameters src=\"https://example.org/params.html\"/>"
				+ "<plugin name=\"launch\" menue=\"Launch\" src=\"${plugins}/external/launch.jsp\"/></properties>"
				+ "<target name=\"@create\"><mkdir dir=\"${item.dir}\"/></target></generator>";
		String oid = createDoctype(c, "Launcher", spec);
		// The absolute parameter URL is used as it stands and followed by its query.
		page(c, "/ppm/containerAction.do?additem=true&doctypeoid=" + oid + "&containeroid=" + FOLDER_OID,
				"src=\"https://example.org/params.html?");
		submit(c, "/ppm/itemActionProperties.do", "itemoid=&doctypeoid=" + oid + "&containeroid=" + FOLDER_OID
				+ "&description=&properties=" + enc("<queryparameter/>") + "&apply=true&name=Launched");
		String item = workspace().findItemByPath("/Folder1/Launched").getOID();
		// The plugin entry renders as a menu label and a link into /ppm/plugins with the item's
		// OID.
		page(c, "/ppm/itemAction.do?itemoid=" + item, "Launch: <a href=\"/ppm/plugins/external/launch.jsp?itemoid=" + item + "\">launch</a>");

		// An update whose specification lacks the targets is refused, and reports.xml still lists
		// the type.
		assertTrue(c.post("/ppm/adminDoctypeAction.do", "mode=update&name=Launcher&type=document&groups=webline&doctypeoid=" + oid
				+ "&specification=" + enc("<generator><properties/></generator>")).body.contains("Die Spezifikation ist fehlerhaft"));
		File reports = new File(base, "webapps/ppm/WEB-INF/sample/conf/" + WS_OID + "/reports.xml");
		assertTrue(new String(Files.readAllBytes(reports.toPath()), "UTF-8").contains(oid));
	}

	/** Repository files answer the first request: a static file without a session, a JSP not yet copied. */
	@Test
	public void repositoryFilesOnFirstRequest() throws Exception {
		// A static repository file is served with neither a login page nor an open workspace.
		assertTrue(new Client("admin", "admin").get("/ppm/repository/reports/templates/empty.html").body.contains("<html>"));
		File jsp = new File(base, "webapps/ppm/WEB-INF/sample/repository/reports/templates/sum.jsp");
		// The JSP is written into the deployed repository only now; the first request still runs
		// it and prints 3.
		Files.write(jsp.toPath(), "<%= 1 + 2 %>".getBytes("UTF-8"));
		assertEquals("3", page(open("admin"), "/ppm/repository/reports/templates/sum.jsp").trim());
	}

	@Test
	public void reportJspRunsOncePerRequest() throws Exception {
		File jsp = new File(base, "webapps/ppm/WEB-INF/sample/repository/reports/templates/count.jsp");
		// The declared field counts executions of the page instance, so 1 and then 2 show that
		// each request runs the page once.
		Files.write(jsp.toPath(), "<%! int runs; %><%= ++runs %>".getBytes("UTF-8"));
		Client c = open("admin");
		assertEquals("1", page(c, "/ppm/repository/reports/templates/count.jsp").trim());
		assertEquals("2", page(c, "/ppm/repository/reports/templates/count.jsp").trim());
	}

	@Test
	public void runItemAndViewResultAndLog() throws Exception {
		// Saving with ok=true stores the properties and starts the run of Doc1.
		Client c = open("ppm");
		submit(c, "/ppm/itemActionProperties.do", "itemoid=" + ITEM_OID + "&containeroid=" + FOLDER_OID + "&doctypeoid=" + DOCTYPE_OID
				+ "&name=Doc1&description=First&properties=" + enc("<queryparameter><parameter name=\"greeting\">Hello</parameter></queryparameter>")
				+ "&ok=true", "Doc1");
		IItem item = workspace().findItem(ITEM_OID);
		// Polls at most 100 times at 100 ms, about ten seconds, and opens the running page each
		// time.
		for (int i = 0; i < 100 && item.getRunning(); i++) {
			page(c, "/ppm/running.jsp?itemoid=" + ITEM_OID, "Doc1");
			Thread.sleep(100);
		}
		assertFalse(item.getRunning());
		String view = page(c, "/ppm/itemAction.do?itemoid=" + ITEM_OID, "Doc1", "/item.html");
		// The result link's URL is the text between the last quote and "\">Result</a>".
		String url = view.substring(0, view.indexOf("\">Result</a>"));
		page(c, url.substring(url.lastIndexOf('"') + 1), "Doc1: Hello");
		// The log page lists the @update target and the text the run echoed.
		page(c, "/ppm/itemActionLog.do?itemoid=" + ITEM_OID, "@update", "Hello from Doc1 in Demo");
	}

	/** The log page's filters on a run with nested calls; the Run link of an item works while another item of the session runs. */
	@Test
	public void runWhileAnotherRunsAndFilterLog() throws Exception {
		Client c = open("admin");
		// @update sleeps 2000 ms, so Calls1 is still running when the next requests are made; it
		// then calls sub twice and echoes the user parameter.
		String spec = "<generator><properties><parameters src=\"${templates}/empty.html\"/></properties><target name=\"@create\"/>"
				+ "<target name=\"@update\"><sleep milliseconds=\"2000\"/><call target=\"sub\"/><call target=\"sub\"/>"
				+ "<echo message=\"user=${username}\"/></target><target name=\"sub\"><echo message=\"in sub\"/></target></generator>";
		String doctype = createDoctype(c, "Calls", spec);
		submit(c, "/ppm/itemActionProperties.do", "itemoid=&doctypeoid=" + doctype + "&containeroid=" + FOLDER_OID + "&description=C&properties="
				+ enc("<queryparameter><parameter name=\"username\">zzz</parameter></queryparameter>") + "&ok=true&name=Calls1");
		IItem calls = workspace().findItemByPath("/Folder1/Calls1");
		assertTrue(calls.getRunning());
		// A blocking update of Doc1 through the service succeeds while Calls1 runs in the same
		// session.
		page(c, "/ppm/service/update?workspace=" + WS_OID + "&item=" + ITEM_OID + "&blocking=true", "Doc1: ");
		// An unknown workspace makes the update service answer 503.
		assertEquals(503, c.get("/ppm/service/update?workspace=0a0a0a0a-0000-4000-8000-0000000000ff&item=" + ITEM_OID).status);
		for (int i = 0; i < 100 && calls.getRunning(); i++) Thread.sleep(100);

		String log = "/ppm/itemActionLog.do?itemoid=" + calls.getOID();
		// After the run the log shows the echoed parameter and the end time.
		page(c, log, "user=zzz", "End time");
		// With level ERROR no event row is shown.
		assertFalse(page(c, log + "&level=ERROR").contains("<tr style"));
		assertFalse(page(c, log + "&taskfilter=echo").contains("<td></td></tr>"));
		// The call filter shows each nested call of sub with its own counter, [1] and [2].
		page(c, log + "&taskfilter=call", "<td>sub [1]</td><td>echo</td><td>in sub", "<td>sub [2]</td><td>echo</td><td>in sub");
		// The downloaded log has no doubled counters, and a MESSAGE event carrying the end time in
		// CDATA.
		String xml = c.get("/ppm/itemlog?itemoid=" + calls.getOID()).body;
		assertFalse(xml, xml.contains("] ["));
		assertTrue(xml, xml.matches("(?s).*type=\"MESSAGE\"[^<]*<!\\[CDATA\\[End time.*"));
		// a running item's log has no end marker yet: its last event shows too
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(calls.getItemDir(), "log.bin")))) {
			out.writeObject("admin");
			out.writeLong(0);
			out.writeObject(new ExecutionEvent("Calls1", "", "@update [1]", "", "echo", "", "still running", "MESSAGE", 2));
		}
		page(c, log, "still running");
	}

	/** Writes the sample item's log.bin as a run does: user, start time, the events and the end marker. */
	static File writeLog(ExecutionEvent... events) throws Exception {
		// Written into Doc1's item directory, where both the log page and the log download read
		// it.
		File log = new File(workspace().findItem(ITEM_OID).getItemDir(), "log.bin");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(log))) {
			out.writeObject("admin");
			out.writeLong(0);
			for (ExecutionEvent event : events) out.writeObject(event);
			// The event of priority -1 is the end marker at which ItemActionLog stops reading.
			out.writeObject(new ExecutionEvent("", "", "", "", "", "", "", "ENDLOG", -1));
		}
		return log;
	}

	@Test
	public void downloadedLogIsWellFormedXml() throws Exception {
		Client c = open("admin");
		// Quotes and the ampersand in the target description must be escaped in the attribute; the
		// parsed attribute gives the text back unchanged.
		File log = writeLog(new ExecutionEvent("Demo", "", "greet", "Say \"hi\" & bye", "echo", "", "hi", "MESSAGE", 2));
		try {
			String xml = page(c, "/ppm/itemlog?itemoid=" + ITEM_OID);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			assertEquals("Say \"hi\" & bye", ((Element) doc.getElementsByTagName("event").item(0)).getAttribute("targetdescription"));
		} finally {
			log.delete();
		}
	}

	/** The project filter shows the first event of the project, whose description differs from its name. */
	@Test
	public void logFilteredByProject() throws Exception {
		Client c = open("admin");
		// The filter names project P1, whose description is Project one, and the page shows its
		// event but not P2's.
		File log = writeLog(new ExecutionEvent("P1", "Project one", "greet", "", "echo", "", "from P1", "MESSAGE", 2),
				new ExecutionEvent("P2", "", "greet", "", "echo", "", "from P2", "MESSAGE", 2));
		try {
			assertFalse(page(c, "/ppm/itemActionLog.do?itemoid=" + ITEM_OID + "&projectfilter=P1", "from P1").contains("from P2"));
		} finally {
			log.delete();
		}
	}

	/** A user without read access to an item gets neither its log page nor its log file. */
	@Test
	public void logNeedsReadAccess() throws Exception {
		Client c = open("admin");
		File log = writeLog(new ExecutionEvent("Demo", "", "greet", "", "echo", "", "only for admin", "MESSAGE", 2));
		// Read, edit and delete go to the user admin only; the post has no group fields, so the
		// group webline loses its rights.
		submit(c, "/ppm/accessRightsAction.do", "save=true&objectoid=" + ITEM_OID + "&userread=admin&useredit=admin&userdelete=admin");
		try {
			Client ppm = open("ppm");
			// ppm gets neither the log page with the event nor the log file, which answers status
			// 997, while admin still sees the event.
			assertFalse(ppm.get("/ppm/itemActionLog.do?itemoid=" + ITEM_OID).body.contains("only for admin"));
			Response xml = ppm.get("/ppm/itemlog?itemoid=" + ITEM_OID);
			assertEquals(997, xml.status);
			assertFalse(xml.body.contains("only for admin"));
			page(c, "/ppm/itemActionLog.do?itemoid=" + ITEM_OID, "only for admin");
		} finally {
			// Gives the group webline its rights again and removes the log, for the other tests.
			submit(c, "/ppm/accessRightsAction.do", "save=true&objectoid=" + ITEM_OID + "&groupread=webline&groupedit=webline&groupdelete=webline");
			log.delete();
		}
	}

	@Test
	public void setAccessRights() throws Exception {
		Client c = open("admin");
		IUser admin = server().getUserdatabase().findUser("admin");
		IUser ppm = server().getUserdatabase().findUser("ppm");
		// Read and edit stay with the group; delete goes to admin only, so ppm loses it.
		submit(c, "/ppm/accessRightsAction.do", "save=true&objectoid=" + FOLDER_OID
				+ "&groupread=webline&groupedit=webline&userdelete=admin", "Folder1");
		IAccessControl access = workspace().findFolder(FOLDER_OID).getAccessControl();
		assertTrue(access.hasDeleteAccess(admin));
		assertFalse(access.hasDeleteAccess(ppm));
		page(c, "/ppm/accessRightsAction.do?objectoid=" + FOLDER_OID, "name=\"userdelete\" value=\"admin\" checked");
		// back to the sample's rights
		submit(c, "/ppm/accessRightsAction.do", "save=true&objectoid=" + FOLDER_OID + "&groupread=webline&groupedit=webline&groupdelete=webline");
		assertTrue(workspace().findFolder(FOLDER_OID).getAccessControl().hasDeleteAccess(ppm));
	}

	@Test
	public void addSchedule() throws Exception {
		Client c = open("admin");
		// The interval is appended last, so each call below chooses its own value.
		String add = "document=" + enc("/Folder1/Doc1") + "&startdate=01.01.2030&starttimehour=10&starttimeminute=30&unit=11&active=false&ok=Save&interval=";
		// Interval 0, day 32 of month 13, and minute 70 are each refused with their own message.
		submit(c, "/ppm/adminSchedulerAddDocumentAction.do", add + "0", "Ung\u00fcltiges Intervall: 0");
		submit(c, "/ppm/adminSchedulerAddDocumentAction.do", add.replace("01.01.2030", "32.13.2030") + "2", "Ung\u00fcltige Angabe: Startdatum");
		submit(c, "/ppm/adminSchedulerAddDocumentAction.do", add.replace("minute=30", "minute=70") + "2", "Ung\u00fcltige Angabe: Startzeit");
		submit(c, "/ppm/adminSchedulerAddDocumentAction.do", add + "2", "/Folder1/Doc1");
		// the same start and interval in another unit is a schedule of its own
		submit(c, "/ppm/adminSchedulerAddDocumentAction.do", add.replace("unit=11", "unit=12") + "2", "/Folder1/Doc1");
		submit(c, "/ppm/adminSchedulerAction.do", "edit=true&scheduleditemoid=" + ITEM_OID, "01.01.2030 10:30", "2 (11)", "2 (12)");
		int n = 0;
		String minutes = null;
		for (Iterator<ISchedule> i = workspace().findScheduledItem(ITEM_OID).schedules(); i.hasNext(); n++) {
			ISchedule s = i.next();
			if (s.getUnit() == 12) minutes = "scheduleditemoid=" + ITEM_OID + "&scheduleoid=" + s.getOid();
		}
		// Three schedules: the sample's one and the two just added.
		assertEquals(3, n);
		// edited with the unit select
		submit(c, "/ppm/adminSchedulerEditDocumentAction.do", "edit=Edit&" + minutes, "<option value=\"12\" selected=\"selected\">minutes");
		String edit = "/ppm/adminSchedulerEditScheduleAction.do";
		// The schedule is saved with unit 3, and the minute is appended last.
		String fields = "&ok=Save&startdate=01.01.2030&starttimehour=10&interval=2&unit=3&active=false&starttimeminute=";
		submit(c, edit, minutes + fields + "70", "Ung\u00fcltige Angabe: Startzeit");
		// With a valid minute the list shows 2 (3).
		submit(c, edit, minutes + fields + "30", "2 (3)");
	}

	@Test
	public void backUpAndRestoreWorkspace() throws Exception {
		Client c = open("admin");
		File folder = Files.createTempDirectory(base.toPath(), "backup").toFile();
		// The backup writes exactly one zip into the given folder.
		submit(c, "/ppm/adminBackupAction.do", "folder=" + enc(folder.getAbsolutePath()), "<li>");
		File[] zips = folder.listFiles((d, n) -> n.endsWith(".zip"));
		assertEquals(1, zips.length);

		// restored as a new workspace, which the report names
		String report = submit(c, "/ppm/adminRestoreAction.do", "file=" + enc(zips[0].getAbsolutePath()), "Restored workspace: Demo_");
		assertFalse(report, report.contains("{0}"));
		IWorkspace restored = null;
		int n = 0;
		for (Iterator<IWorkspace> i = server().allworkspaces(); i.hasNext(); n++) {
			IWorkspace ws = i.next();
			if (!ws.getOID().equals(WS_OID)) restored = ws;
		}
		// Two workspaces exist: the sample and the restored one, which holds its folder, item and
		// document types.
		assertEquals(2, n);
		assertTrue(restored.getName().startsWith("Demo_"));
		assertEquals("Folder1", restored.folders().next().getName());
		assertEquals("Doc1", restored.findItem(ITEM_OID).getName());
		assertTrue(restored.documenttypes().hasNext());
		// Confirming the restore status answers with a redirect.
		assertEquals(302, c.post("/ppm/adminRestoreStatusAction.do", "ok=OK").status);
	}

	static int login(String user, String password) throws Exception {
		// Status of the workspace list for these credentials: 200 when the login is accepted, 401
		// when it is refused.
		return new Client(user, password).get("/ppm/selectWorkspaceAction.do?select=true").status;
	}

	/** Users and groups of the Tomcat user database (the shipped tomcat-users.xml), which the realm's logins use. */
	@Test
	public void administerUsersAndGroups() throws Exception {
		Client c = open("admin");
		IUserDatabase db = server().getUserdatabase();
		String action = "/ppm/adminUserAction.do";
		// The list shows the shipped users.
		page(c, action + "?open=true", "<td>ppm</td>", "<td>sqssystem</td>");
		submit(c, action, "mode=user&new=New", "name=\"passwordrepetition\"");
		String alice = "mode=newuser&oldname=&username=alice&description=Alice&password=pw&passwordrepetition=pw&groups=webline";
		// The new user is offered in the list, and ppm's row has an empty description.
		submit(c, action, alice, "<option value=\"alice\"", "<td>ppm</td><td></td>");
		submit(c, action, "mode=user&new=New");
		submit(c, action, alice, "Ein Benutzer mit diesem Namen existiert bereits.");
		// The new user can log in.
		assertEquals(200, login("alice", "pw"));

		// rename with another password and other groups
		submit(c, action, "mode=edituser&oldname=alice&username=bob&description=Bob&password=secret&passwordrepetition=secret&groups=sqssystem");
		assertNull(db.findUser("alice"));
		IUser bob = db.findUser("bob");
		assertEquals("Bob", bob.getDescription());
		assertTrue(bob.isInGroup(db.findGroup("sqssystem")));
		assertFalse(bob.isInGroup(db.findGroup("webline")));
		assertEquals(401, login("alice", "pw"));
		assertEquals(200, login("bob", "secret"));
		// the edit page shows the group ticked and not the password
		assertFalse(submit(c, action, "mode=user&edit=Edit&username=bob", "value=\"sqssystem\" checked").contains("secret"));
		// an empty password on the edit page keeps the stored one
		submit(c, action, "mode=edituser&oldname=bob&username=bob&description=Bob&password=&passwordrepetition=&groups=sqssystem");
		assertEquals(200, login("bob", "secret"));
		// the post without the group drops it
		submit(c, action, "mode=edituser&oldname=bob&username=bob&description=Bob&password=secret&passwordrepetition=secret");
		assertFalse(db.findUser("bob").groups().hasNext());

		submit(c, action, "mode=group&new=New", "name=\"groupname\"");
		submit(c, action, "mode=newgroup&oldname=&groupname=auditors&description=Auditors", "<option value=\"auditors\"");
		submit(c, action, "mode=edituser&oldname=bob&username=bob&description=Bob&password=secret&passwordrepetition=secret&groups=auditors");
		// a renamed group keeps its member and description and is stored under the new name
		submit(c, action, "mode=editgroup&oldname=auditors&groupname=reviewers&description=Reviewers", "<td>reviewers</td><td>Reviewers</td>");
		assertNull(db.findGroup("auditors"));
		assertTrue(db.findUser("bob").isInGroup(db.findGroup("reviewers")));
		submit(c, action, "mode=group&delete=Delete&groupname=reviewers");
		assertNull(db.findGroup("reviewers"));
		org.apache.catalina.UserDatabase tomcatDb = ((de.cynotia.webline.userdb.tomcat.UserDatabase) db).getTomcatUserDB();
		assertNull(tomcatDb.findRole("auditors"));
		assertNull(tomcatDb.findRole("reviewers"));
		// Deleting bob ends his login.
		submit(c, action, "mode=user&delete=Delete&username=bob");
		assertNull(db.findUser("bob"));
		assertEquals(401, login("bob", "secret"));
	}

	@Test
	public void changeOwnPassword() throws Exception {
		Client c = open("ppm");
		// A repetition that differs is refused.
		submit(c, "/ppm/adminUserpasswordAction.do", "password=secret&passwordrepetition=other", "stimmen nicht");
		submit(c, "/ppm/adminUserpasswordAction.do", "password=secret&passwordrepetition=secret", "has been changed");
		// A new client must log in with the new password.
		Client changed = new Client("ppm", "secret");
		assertEquals(200, changed.get("/ppm/selectWorkspaceAction.do?select=true").status);
		// The password is set back to ppm, since other tests log in as ppm with it.
		submit(changed, "/ppm/adminUserpasswordAction.do", "password=ppm&passwordrepetition=ppm", "has been changed");
	}
}
