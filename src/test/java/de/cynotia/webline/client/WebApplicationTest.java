/*
 * Drives the deployed web application over HTTP with Basic credentials and checks each answer
 * together with the server-side state it leaves: the server bean in the servlet context, session
 * attributes and the sample workspace. Tests name the sample workspace and item through the
 * inherited WS_OID and ITEM_OID and reach Tomcat through the inherited context and base. Most
 * service tests first call the select-workspace action so the session holds a workspace before the
 * item services run. The schedule test uses real timers and relies on sleeps measured from a start
 * set half a second ahead.
 */
package de.cynotia.webline.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.catalina.LifecycleState;
import org.junit.Test;

import de.cynotia.webline.ISchedule;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.SchedulerTask;
import de.cynotia.webline.WebTestBase;
import de.cynotia.webline.client.beans.ServerBean;
import de.cynotia.webline.client.beans.UserContextBean;

/**
 * The web application in Tomcat, on the sample repository: start, login, workspace and the item services.
 */
public class WebApplicationTest extends WebTestBase {

	@Test
	public void startLoadsSampleAndArmsSchedules() throws Exception {
		// The inherited context must already be started before any test runs.
		assertEquals(LifecycleState.STARTED, context.getState());
		ServerBean bean = (ServerBean) context.getServletContext().getAttribute("server");
		assertNotNull(bean);
		Iterator<IWorkspace> all = bean.getServer().allworkspaces();
		// Only the first workspace is read, so the sample must list Demo first.
		IWorkspace ws = all.next();
		assertEquals("Demo", ws.getName());
		// every root that a created workspace gets, which deleting it needs
		for (File root : new File[] { ws.getWorkspaceRoot(), ws.getReportsRoot(), ws.getSharedRoot(), ws.getConfigRoot() }) {
			assertTrue(root.toString(), root.isDirectory());
		}
		// Takes the item's first schedule; a positive execution time is taken to mean the sample's
		// schedules were armed at start.
		ISchedule schedule = ws.findScheduledItem(ITEM_OID).schedules().next();
		assertTrue("schedule armed", schedule.scheduledExecutionTime() > 0);

		// no credentials: the login prompt; wrong password: refused
		Response anonymous = new Client(null, null).get("/ppm/selectWorkspaceAction.do?select=true");
		assertEquals(401, anonymous.status);
		// The 401 carries a Basic challenge, which makes a browser show its login prompt.
		assertTrue(anonymous.header("WWW-Authenticate").startsWith("Basic"));
		assertEquals(401, new Client("admin", "wrong").get("/ppm/selectWorkspaceAction.do?select=true").status);
	}

	/** Re-arming the schedules (add, edit, Done) runs no due time a second time. */
	@Test
	public void rearmedScheduleRunsEachDueTimeOnce() throws Exception {
		IWorkspace ws = ((ServerBean) context.getServletContext().getAttribute("server")).getServer().allworkspaces().next();
		AtomicInteger runs = new AtomicInteger();
		SchedulerTask task = new SchedulerTask(ITEM_OID, "admin", ws) {
			public void run() {
				runs.incrementAndGet();
			}
		};
		// With the start 500 ms ahead and a one-hour interval, exactly one due time falls inside
		// the 1500 ms sleep, so the count must be 1.
		task.setStartDate(new Date(System.currentTimeMillis() + 500));
		task.setInterval(1);
		task.setUnit(Calendar.HOUR_OF_DAY);
		task.setActive(true);
		ws.findScheduledItem(ITEM_OID).addSchedule(task);
		ws.initSchedules();
		Thread.sleep(1500);
		assertEquals(1, runs.get());
		// Re-arming after that due time has passed must not fire it again: a second run within the
		// next 500 ms would raise the count to 2.
		ws.initSchedules();
		Thread.sleep(500);
		assertEquals(1, runs.get());
		// Cancelling and removing the task keeps the extra schedule from reaching other tests that
		// use the same workspace.
		task.cancel();
		ws.findScheduledItem(ITEM_OID).removeSchedule(task);
	}

	@Test
	public void selectAndOpenWorkspace() throws Exception {
		Client admin = new Client("admin", "admin");
		Response select = admin.get("/ppm/selectWorkspaceAction.do?select=true");
		assertEquals(select.body, 200, select.status);
		// The select step leaves its form in the session, preset to the sample workspace.
		SelectWorkspaceForm form = (SelectWorkspaceForm) admin.session().getSession().getAttribute("selectWorkspaceForm");
		assertEquals(WS_OID, form.getWsoid());

		Response open = admin.post("/ppm/selectWorkspaceAction.do", "wsoid=" + WS_OID + "&open=true");
		// Opening answers with a redirect to index.jsp and fills the session's user context.
		assertEquals(302, open.status);
		assertTrue(open.header("Location"), open.header("Location").endsWith("/ppm/index.jsp"));
		UserContextBean user = (UserContextBean) admin.session().getSession().getAttribute("usercontext");
		assertEquals("Demo", user.getWorkspacename());
		assertEquals("admin", user.getUsername());
	}

	@Test
	public void serviceOpenSelectsItem() throws Exception {
		Client ppm = new Client("ppm", "ppm");
		assertEquals(200, ppm.get("/ppm/selectWorkspaceAction.do?select=true").status);
		Response open = ppm.get("/ppm/service/open?workspace=" + WS_OID + "&item=" + ITEM_OID);
		assertEquals(302, open.status);
		// The item's query is joined with '&' inside index.jsp's page parameter, not with '?'.
		String page = "/ppm/itemAction.do&selectitembyoid=" + ITEM_OID;
		assertTrue(open.header("Location"), open.header("Location").endsWith("/ppm/index.jsp?page=" + page));

		// the page that index.jsp shows: the item, selected in the tree
		Response item = ppm.get("/ppm/itemAction.do?selectitembyoid=" + ITEM_OID);
		assertEquals(item.body, 200, item.status);
		assertTrue(item.body, item.body.contains("Doc1"));
	}

	/** A link opened without a session goes through index.jsp, which passes the session filter, and then opens the item. */
	@Test
	public void serviceOpenWithoutSessionGoesThroughIndex() throws Exception {
		Client ppm = new Client("ppm", "ppm");
		// No select call comes first here, so the request arrives without a session workspace.
		Response open = ppm.get("/ppm/service/open?workspace=" + WS_OID + "&item=" + ITEM_OID);
		assertEquals(302, open.status);
		String index = open.header("Location");
		// The redirect carries the original service path and its parameters in the page parameter.
		assertTrue(index, index.endsWith("/ppm/index.jsp?page=/ppm/service/open&workspace=" + WS_OID + "&item=" + ITEM_OID));
		// Location is absolute, so the part from "/ppm/" on is cut out to send it through the
		// client again.
		Response item = ppm.get(index.substring(index.indexOf("/ppm/")));
		assertEquals(302, item.status);
		// After the pass through index.jsp, the service redirects to the item page as in the
		// session case.
		assertTrue(item.header("Location"), item.header("Location").endsWith("/ppm/index.jsp?page=/ppm/itemAction.do&selectitembyoid=" + ITEM_OID));
	}

	@Test
	public void serviceUpdateBlockingReturnsItemResult() throws Exception {
		Client ppm = new Client("ppm", "ppm");
		assertEquals(200, ppm.get("/ppm/selectWorkspaceAction.do?select=true").status);
		// With blocking=true the update finishes before the answer, so the body already holds the
		// item's result.
		Response update = ppm.get("/ppm/service/update?workspace=" + WS_OID + "&item=" + ITEM_OID + "&blocking=true");
		assertEquals(200, update.status);
		assertTrue(update.body, update.body.contains("Doc1: Hello"));

		// the result as the item's link serves it, from the repository
		Response result = ppm.get("/ppm/repository/projects/" + WS_OID + "/" + ITEM_OID + "/item.html");
		assertEquals(200, result.status);
		assertTrue(result.body, result.body.contains("Doc1: Hello"));
		// and as the editor writes and reads a file of the workspace share, through the file access servlet
		IWorkspace ws = ((ServerBean) context.getServletContext().getAttribute("server")).getServer().allworkspaces().next();
		// The absolute path of a file in the share is sent URL-encoded as a parameter value.
		String note = URLEncoder.encode(new File(ws.getSharedRoot(), "note.txt").getAbsolutePath(), "UTF-8");
		// Form encoding turns "Doc1+note" into "Doc1 note", which the read-back below expects.
		assertEquals(200, ppm.post("/ppm/fileaccess", "action=SAVE&file=" + note + "&content=Doc1+note").status);
		Response open = ppm.get("/ppm/fileaccess?action=OPEN&file=" + note);
		assertEquals(200, open.status);
		assertEquals("Doc1 note", open.body);
		// files outside the share are neither read nor written
		File file = new File(base, "webapps/ppm/WEB-INF/sample/repository/projects/" + WS_OID + "/" + ITEM_OID + "/item.html");
		// A repository file under base lies outside the share, and reading it is refused with
		// status 998.
		assertEquals(998, ppm.get("/ppm/fileaccess?action=OPEN&file=" + URLEncoder.encode(file.getAbsolutePath(), "UTF-8")).status);
		File outside = new File(base, "note.txt");
		assertEquals(998, ppm.post("/ppm/fileaccess", "action=SAVE&content=x&file=" + URLEncoder.encode(outside.getAbsolutePath(), "UTF-8")).status);
		// The refused save must leave no file behind.
		assertFalse(outside.exists());
	}

	/** The first answer of a new session expires the tab cookies of an old one. */
	@Test
	public void newSessionExpiresOldTabCookies() throws Exception {
		Client ppm = new Client("ppm", "ppm");
		// Presets a tab cookie as if it were left over from an earlier session.
		ppm.cookie = "winID__7=1";
		List<String> cookies = ppm.get("/ppm/selectWorkspaceAction.do?select=true").headers.get("Set-Cookie");
		// Max-Age=0 makes the browser drop that cookie at once.
		assertTrue(String.valueOf(cookies), cookies.stream().anyMatch(c -> c.startsWith("winID__7=") && c.contains("Max-Age=0")));
	}
}
