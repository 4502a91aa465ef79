/*
 * Integration tests that drive the external plugin through HTTP as the admin user and through
 * direct server calls. The page tests open the sample workspace with open(), save settings with
 * configure() and check pages with page(). That helper fails on any non-200 status or error text.
 * configure writes applications.properties in the server config directory, which every later page
 * reads, so each page test saves its own settings first. The tcsexport tests instead build a
 * document type from inline generator XML in run(), execute an item synchronously and inspect
 * files in its directory.
 */
package de.cynotia.plugins.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IServer;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.ItemController;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.WebTestBase;
import de.cynotia.webline.client.beans.ServerBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The external plugin, active in the sample workspace, in Tomcat: its admin, assistant, document and
 * launch pages, and its tcsexport task in an item's target run by AntRunner.
 */
public class ExternalPluginTest extends WebTestBase {

	static final String PAGES = "/ppm/plugins/external/";

	static IServer server() {
		// The ServerBean in the servlet context gives the IServer the web application uses, so
		// paths checked here match what the pages write.
		return ((ServerBean) context.getServletContext().getAttribute("server")).getServer();
	}

	/** A client of the admin with the sample workspace open. */
	static Client open() throws Exception {
		Client c = new Client("admin", "admin");
		// Selecting the workspace answers with a redirect on success; any other status means later
		// pages would run without an open workspace.
		assertEquals(302, c.post("/ppm/selectWorkspaceAction.do", "open=true&wsoid=" + WS_OID).status);
		return c;
	}

	/** GET or POST (form not null) a page that renders without an error and shows the given texts. */
	static String page(Client c, String path, String form, String... texts) throws Exception {
		Response r = form == null ? c.get(path) : c.post(path, form);
		assertEquals(path + "\n" + r.body, 200, r.status);
		// Error pages can still answer 200, so the body is also scanned for exception text and
		// error markers; the spelling "occured" must match what pages print.
		assertFalse(path + "\n" + r.body, r.body.contains("Exception") || r.body.contains("<p class='error") || r.body.contains("Error occured"));
		for (String text : texts) {
			assertTrue(path + " shows " + text + "\n" + r.body, r.body.contains(text));
		}
		return r.body;
	}

	/** Saves the admin form with the given office version and Word path, the others left to their defaults. */
	static String configure(Client c, String version, String word, String others) throws Exception {
		// Example: configure(c, "office2003", "", "") posts
		// officeversion=office2003&word.path=&excel.path=&powerpoint.path= and expects "Settings
		// saved". Only the Word path is encoded here, so others must already be encoded and start
		// with "&".
		return page(c, PAGES + "configure.jsp", "officeversion=" + version + "&word.path=" + URLEncoder.encode(word, "UTF-8")
				+ "&excel.path=&powerpoint.path=" + others, "Settings saved");
	}

	static File confFile() {
		// conf() reloads this file from disk, so each check sees what the last save actually
		// stored.
		return new File(server().getConfigDirectory(), "external/applications.properties");
	}

	static Properties conf() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(confFile())) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void adminPageShowsAndSavesApplicationPaths() throws Exception {
		Client c = open();
		// Expects the default Word command and office2003 preselected before this test saves
		// anything.
		String admin = page(c, "/ppm/adminPluginAction.do?admin=true&assistantid=external.admin", "External applications",
				"name=\"word.path\" value=\"start winword\"", "<option selected value=\"office2003\">");
		assertTrue(admin, admin.contains("name='officeversion'") && admin.contains("<form method=\"post\" action=\"/ppm/plugins/external/configure.jsp\">"));

		configure(c, "officeXP", "C:\\Office\\winword.exe", "&appl0.key=notes&appl0.file=txt&appl0.path=notepad.exe");

		Properties p = conf();
		// The chosen office version is stored as a key named after it with value "true", and the
		// unselected version has no key.
		assertEquals("true", p.getProperty("officeXP"));
		assertEquals(null, p.getProperty("office2003"));
		assertEquals("C:\\Office\\winword.exe", p.getProperty("word.path"));
		// An empty Excel path is stored as the default command. The appl0 row becomes notes.path
		// and notes.file, named by its key.
		assertEquals("start excel", p.getProperty("excel.path"));
		assertEquals("notepad.exe", p.getProperty("notes.path"));
		assertEquals("txt", p.getProperty("notes.file"));
		File templates = server().getTemplatesRoot();
		// Saving also provides the templates tree: a sample file per Office application and a
		// folder named after the custom key.
		for (String t : new String[] { "word/Document.doc", "excel/Workbook.xls", "powerpoint/Presentation.ppt" }) {
			assertTrue(t, new File(templates, t).isFile());
		}
		assertTrue(new File(templates, "notes").isDirectory());

		// Each saved path returns in a hidden ".old" field so that the next save can keep it.
		page(c, PAGES + "admin.jsp", "value=\"C:\\Office\\winword.exe\"", "<option selected value=\"officeXP\">",
				"name=\"appl0.key\" value=\"notes\"", "name=\"appl0.path\" value=\"notepad.exe\"",
				"<input type='hidden' name='word.path.old' value='C:\\Office\\winword.exe'>");

		// "All settings": the file inputs post empty, the old paths travel in the ".old" fields
		configure(c, "officeXP", "", "&word.path.old=C%3A%5COffice%5Cwinword.exe&externalroot=%5C%5Cfs%5Cshare"
				+ "&appl1.key=notes&appl1.file=txt&appl1.path=&appl1.path.old=notepad.exe");
		p = conf();
		// An empty path with an ".old" value keeps the old path instead of the default.
		// %5C%5Cfs%5Cshare decodes to \\fs\share.
		assertEquals("C:\\Office\\winword.exe", p.getProperty("word.path"));
		assertEquals("notepad.exe", p.getProperty("notes.path"));
		assertEquals("\\\\fs\\share", p.getProperty("externalroot"));

		// another session's save shows as it is
		configure(open(), "office2000", "", "");
		// A second session saved office2000 without rows or externalroot; the first session's page
		// must show that file state. It shows office2000 and the earlier externalroot, with no
		// notes row left.
		admin = page(c, PAGES + "admin.jsp", "<option selected value=\"office2000\">", "value='\\\\fs\\share'");
		assertFalse(admin, admin.contains("<option selected value=\"officeXP\">") || admin.contains("notes"));
	}

	@Test
	public void assistantAndDocumentPagesListTemplatesAndStorage() throws Exception {
		Client c = open();
		// Resets to office2003 with default paths so that the expected "start winword" text holds
		// whatever ran before.
		configure(c, "office2003", "", "");
		String word = new File(server().getTemplatesRoot(), "word/Document.doc").getAbsolutePath();

		// Templates are listed both by file name with the extension dropped from the label and by
		// absolute path; the default command appears in parentheses.
		page(c, PAGES + "assistant.jsp?appl=word", "var globAppl = 'word'", "<option value=\"Document.doc\">Document</option>",
				"<option value=\"Default.properties\">Default</option>", "<option value='" + word + "'>Document</option>",
				"(start winword)");

		String item = "itemoid=" + ITEM_OID + "&appl=word";
		// Create mode takes "Doc1" from the item named by ITEM_OID and adds ".doc". The share path
		// is the shared directory plus the workspace OID. Without a statemodel parameter the page
		// reports that no status model is attached.
		String create = page(c, PAGES + "document.jsp?mode=create&doclist=all&" + item, "var itemname='Doc1'", "var docname='Doc1.doc'",
				"var applPath='start winword'", "<option value='Document.doc'>Document</option>",
				"var sharename='" + new File(server().getSharedDirectory(), WS_OID) + "'", "name=\"comment\"", "No status model attached!");
		assertFalse(create, create.contains(new File(server().getTemplatesRoot(), "word/all").getPath()));
		// edit: the item's state model, state and notes
		page(c, PAGES + "document.jsp?doc=Document.doc&statemodel=Default.properties&docstate=review&notes=%3Cnote%3Ea%3C%2Fnote%3E&" + item,
				"<p>Document.doc</p>", "id='storage'", "<option value='open'>open</option>", "<option value='review' selected>review</option>",
				"name=\"notes\" value=\"&lt;note&gt;a&lt;/note&gt;\"");
	}

	@Test
	public void assistantPageWithoutStateModels() throws Exception {
		Client c = open();
		configure(c, "office2003", "", "");
		// The state model folder is renamed away for the check. The finally block renames it back
		// so that later tests see it, and fails if that rename fails.
		File dir = new File(server().getConfigDirectory(), "external/statemodels");
		File moved = new File(dir.getParentFile(), "statemodels.moved");
		assertTrue(dir.renameTo(moved));
		try {
			page(c, PAGES + "assistant.jsp?appl=word", null, "var globAppl = 'word'", "<select name=\"statemodel\">");
		} finally {
			assertTrue(moved.renameTo(dir));
		}
	}

	@Test
	public void assistantMakesDocumentTypeWhoseItemsLaunch() throws Exception {
		Client c = open();
		configure(c, "office2003", "", "&externalroot=%5C%5Cfs%5Cshare");
		page(c, "/ppm/doctypeAssistantAction.do?open=true", "href=\"/ppm/doctypeAssistantAction.do?open=true&page=external/assistant.jsp\"");
		page(c, PAGES + "assistant.jsp", "<select name=\"appl\">");
		// The generated specification is shown inside a textarea of this page.
		String spec = page(c, PAGES + "assistant.jsp?appl=excel&doclist=all&statemodel=Default.properties", "target=\"_parent\"");
		// Cuts the text between the opening textarea tag and its end tag, then undoes the escapes.
		// &amp; goes last so that "&amp;lt;" turns into "&lt;" rather than "<".
		spec = spec.substring(spec.indexOf('>', spec.indexOf("<textarea")) + 1, spec.indexOf("</textarea>"));
		spec = spec.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		page(c, "/ppm/adminDoctypeAction.do", "mode=create&name=Excel&type=excel&specification=" + URLEncoder.encode(spec, "UTF-8"), "<td>Excel</td>");
		IWorkspace ws = server().getWorkspace(server().getUserdatabase().findUser("admin"), WS_OID);
		IDocumentType type = ws.findDocumentTypeByName("Excel");
		// The lookaheads require all three parameters in the create page URL, in any order.
		assertTrue(type.getCompleteParameterPageURL(null, "create"), type.getCompleteParameterPageURL(null, "create")
				.matches("/ppm/plugins/external/document.jsp\\?(?=.*appl=excel)(?=.*doclist=all)(?=.*statemodel=Default.properties).*"));

		// Creates item "Sheet" with its doc property in the queryparameter XML format that the
		// properties form carries; the empty itemoid with mode=create makes a new item.
		String view = page(c, "/ppm/itemActionProperties.do", "containeroid=" + FOLDER_OID + "&doctypeoid=" + type.getOID()
				+ "&itemoid=&mode=create&name=Sheet&description=&apply=true&properties="
				+ URLEncoder.encode("<queryparameter><parameter name=\"doc\">Workbook.xls</parameter></queryparameter>", "UTF-8"), "Launch: ");
		// (?s) lets the pattern span lines; the href after "Launch: " is unescaped into a
		// requestable URL.
		String launch = view.replaceAll("(?s).*Launch: <a href=\"([^\"]*)\">.*", "$1").replace("&amp;", "&");
		// As text this expects var share='\\\\fs\\share', the \\fs\share root with each backslash
		// doubled for a JavaScript string.
		page(c, launch, "var applName='excel'", "var share='\\\\\\\\fs\\\\share'", "Workbook.xls");
	}

	@Test
	public void launchPageGivesApplicationAndFile() throws Exception {
		Client c = open();
		configure(c, "office2003", "", "");
		// With only appl and doc given, the page takes the default Excel command and its extension
		// xls from the saved settings.
		page(c, PAGES + "launch.jsp?appl=excel&doc=Workbook.xls", "var applName='excel'", "var applPath='start excel'",
				"var applFile='xls'", "Workbook.xls", "excel(start excel)");
	}

	/**
	 * Imports a document type whose @update runs the given task, creates an item of it in the sample
	 * folder and runs it as the update service does; gives the item.
	 */
	static IItem run(String name, String task) throws Exception {
		IWorkspace ws = server().getWorkspace(server().getUserdatabase().findUser("admin"), WS_OID);
		String xml = "<generator name='" + name + "' type='document' roles='webline' systemelement='false'>"
				+ "<properties><parameters src='${templates}/empty.html'/></properties>"
				+ "<target name='@create'><mkdir dir='${item.dir}'/></target>"
				+ "<target name='@update'><echo file='${item.dir}/spec.tcs' message='1 open &lt;file&gt; \u00e4'"
				+ " encoding='ISO-8859-1'/>" + task + "</target></generator>";
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		IDocumentType type = ws.addDocumentTypeFromXML(d, true);
		// No HTTP session exists here, so the user context is assembled by hand: server, admin
		// user, workspace.
		UserContext uc = new UserContext();
		uc.setServer(server());
		uc.setUser(server().getUserdatabase().findUser("admin"));
		uc.setWorkspace(ws);
		ItemController controller = new ItemController(uc);
		IItem item = controller.createItem(ws.findFolder(FOLDER_OID), type, name, "", new Properties());
		// Blocks until the run ends, so the item's files can be checked at once.
		controller.executeItemBlocking(item);
		return item;
	}

	@Test
	public void tcsexportWritesXmlInItemTarget() throws Exception {
		IItem item = run("Export", "<external:tcsexport tcsfile='${item.dir}/spec.tcs' out='${item.dir}/spec.xml'"
				+ " encoding='ISO-8859-1'/><echo file='${item.dir}/item.html' message='exported'/>");
		File dir = item.getItemDir();
		// item.html comes from the echo after tcsexport, which proves the target went on past the
		// export.
		assertEquals("exported", new String(Files.readAllBytes(new File(dir, "item.html").toPath()), StandardCharsets.UTF_8));
		File out = new File(dir, "spec.xml");
		String xml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(xml, xml.contains("encoding=\"ISO-8859-1\""));
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
		assertEquals("1 open <file> \u00e4", d.getDocumentElement().getTextContent().trim());
	}

	@Test
	public void tcsexportWithoutTcsfileGivesItsMessage() throws Exception {
		IItem item = run("Export without file", "<external:tcsexport out='${item.dir}/spec.xml'/>");
		String html = new String(Files.readAllBytes(new File(item.getItemDir(), "item.html").toPath()), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("please specify a tcs file using the attribute 'tcsfile'"));
		// The task's message reaches item.html, and no output file is written.
		assertFalse(new File(item.getItemDir(), "spec.xml").exists());
	}

	@Test
	public void tcsexportTransformsWithXsl() throws Exception {
		File xsl = new File(base, "table.xsl");
		// The stylesheet turns each gddok/line of the export into a tr row inside a table root.
		Files.write(xsl.toPath(), ("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:template match='/'>"
				+ "<table><xsl:for-each select='gddok/line'><tr><xsl:value-of select='.'/></tr></xsl:for-each></table>"
				+ "</xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
		String task = "<external:tcsexport tcsfile='${item.dir}/spec.tcs' out='${item.dir}/spec.xml' encoding='ISO-8859-1' xsl='";
		File out = new File(run("Export table", task + xsl + "'/>").getItemDir(), "spec.xml");
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
		assertEquals("table", d.getDocumentElement().getTagName());
		assertEquals("1 open <file> \u00e4", d.getElementsByTagName("tr").item(0).getTextContent());

		// A missing stylesheet leaves its "does not exist" message in item.html.
		IItem item = run("Export missing xsl", task + new File(base, "missing.xsl") + "'/>");
		String html = new String(Files.readAllBytes(new File(item.getItemDir(), "item.html").toPath()), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("missing.xsl does not exist"));
	}
}
