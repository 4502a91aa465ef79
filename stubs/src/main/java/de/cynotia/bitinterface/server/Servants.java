// Stand-in for the outside test-management server: its objects, each a view of one node of the in-memory model.
package de.cynotia.bitinterface.server;

import de.cynotia.bitinterface.*;
import de.cynotia.bitinterface.server.TestManagementServer.Node;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.LocalObject;

/**
 * The server's objects. Each reads its answers from its node and writes what it is sent back into
 * the node; the masks of the set_ operations choose the fields written.
 */
final class Servants {

	private Servants() {
	}

	static Obj create(TestManagementServer m, Node n) {
		switch (n.kind) {
		case "workspace": return new WorkspaceObj(m, n);
		case "user": return new UserObj(m, n);
		case "group": return new GroupObj(m, n);
		case "scheme": return new SchemeObj(m, n);
		case "schedule": return new ScheduleObj(m, n);
		case "execution": return new ExecutionObj(m, n);
		case "cycle": return new CycleObj(m, n);
		case "topic": return new TopicObj(m, n);
		case "testset": return new TestSetObj(m, n);
		case "task": return new TaskObj(m, n);
		case "test": return new TestObj(m, n);
		case "testcase": return new TestCaseObj(m, n);
		case "result": return new ResultObj(m, n);
		case "attachment": return new AttachmentObj(m, n);
		case "templfolder": return new TemplateFolderObj(m, n);
		case "awtemplate": return new ActionWordTemplateObj(m, n);
		case "paramtemplate": return new ParameterTemplateObj(m, n);
		case "actionword": return new ActionWordObj(m, n);
		case "parameter": return new ParameterObj(m, n);
		case "enumtype": return new EnumTypeObj(m, n);
		case "enumelement": return new EnumElementObj(m, n);
		case "udatemplate": return new UDATemplateObj(m, n);
		case "menufolder": return new MenuFolderObj(m, n);
		case "menuitem": return new MenuItemObj(m, n);
		default: return new Obj(m, n);
		}
	}

	static Node node(org.omg.CORBA.Object o) {
		return o instanceof Obj ? ((Obj) o).n : null;
	}

	static List<Node> nodes(org.omg.CORBA.Object[] objs) {
		List<Node> l = new ArrayList<Node>();
		for (org.omg.CORBA.Object o : objs) l.add(node(o));
		return l;
	}

	/** Any object of the server: name, OID, base data, deletion. */
	static class Obj extends LocalObject {
		/**
		 * As LocalObjects these are called in-process, so structs and holders passed in arrive as
		 * the caller's own Java objects, not as copies as they would from a remote ORB.
		 */
		final TestManagementServer m;
		final Node n;

		Obj(TestManagementServer m, Node n) {
			this.m = m;
			this.n = n;
		}

		public String get_OID() {
			return n.oid;
		}

		public String get_Name() {
			return n.name;
		}

		public String get_Description() {
			return n.description;
		}

		public void Delete() {
			m.delete(n);
		}

		public void set_BaseInfo(BASE_INFO info, long mask) {
			m.setBase(n, info, mask);
		}

		public APPSERVBASE_INFO get_AppServBaseInfo(long mask) {
			return m.asb(n);
		}

		public LINKEDATTACHMENT_INFO[] EnumLinkedAttachments(long mask) {
			List<LINKEDATTACHMENT_INFO> l = new ArrayList<LINKEDATTACHMENT_INFO>();
			for (Node c : m.kids(n, "attachment")) l.add(new LINKEDATTACHMENT_INFO(m.asb(c)));
			return l.toArray(new LINKEDATTACHMENT_INFO[0]);
		}
	}

	// ---- sessions and managers

	/** Watch lists: the change codes a manager reports, and the sinks registered for them. */
	static class WatchObj extends LocalObject {
		final TestManagementServer m;
		final CPO_TYPE[] types;

		WatchObj(TestManagementServer m, CPO_TYPE... types) {
			this.m = m;
			this.types = types;
		}

		public CPO_INFO[] EnumCPOs() {
			CPO_INFO[] infos = new CPO_INFO[types.length];
			for (int i = 0; i < types.length; i++) infos[i] = new CPO_INFO("", types[i]);
			return infos;
		}

		public void RegisterWatch(INotifySink sink, WATCH_LIST1Holder watchlist) {
			m.register(sink, watchlist.value);
		}

		public void UnregisterWatch(WATCH_INFO1[] watchlist) {
			m.unregister(watchlist);
		}
	}

	static final class SessionManagerObj extends WatchObj implements IPlatoSessionManager {
		SessionManagerObj(TestManagementServer m) {
			super(m, CPO_TYPE.cpoUSERLIST);
		}

		@Override
		public boolean UserExists(String user, String password) throws INotFound {
			Node u = m.child(m.root, "user", user);
			if (u == null) throw new INotFound("User '" + user + "' not found");
			return u.attr("password").equals(password);
		}
	}

	static final class WorkspaceManagerObj extends WatchObj implements IPlatoWorkspaceManager {
		WorkspaceManagerObj(TestManagementServer m) {
			super(m, CPO_TYPE.cpoWSLIST);
		}

		@Override
		public void CloseWorkspace(String key) {
			m.closeWorkspace(key);
		}

		@Override
		public IWorkspace CreateWorkspace(String name, String shortname) throws IConstraintViolation {
			return (IWorkspace) m.servant(m.createWorkspace(name, shortname));
		}

		@Override
		public IWorkspace RestoreWorkspace(String directory, String name, String shortname, boolean overwrite) throws IConstraintViolation, INotFound {
			try {
				return (IWorkspace) m.servant(m.restoreWorkspace(directory, name, shortname, overwrite));
			} catch (java.io.IOException e) {
				throw new INotFound("Backup '" + directory + "' unreadable: " + e.getMessage());
			}
		}

		@Override
		public boolean IsWorkspaceShortNameUnique(String shortname, String workspace) {
			for (Node ws : m.kids(m.root, "workspace"))
				if (!ws.name.equals(workspace) && ws.attr("shortname").equalsIgnoreCase(shortname)) return false;
			return true;
		}
	}

	static final class LifenessManagerObj extends WatchObj implements IPlatoLifenessManager {
		LifenessManagerObj(TestManagementServer m) {
			super(m, CPO_TYPE.cpoPROCESSLIST);
		}
	}

	/** An administration session: users and groups. */
	static final class SessionObj extends WatchObj implements ISession, IAdministration {
		SessionObj(TestManagementServer m) {
			super(m, CPO_TYPE.cpoUSER, CPO_TYPE.cpoGROUP, CPO_TYPE.cpoRIGHT);
		}

		@Override
		public IAdministration get_IAdministration() {
			return this;
		}

		@Override
		public void CreateUser(USER_INFOHolder info, long mask) throws IConstraintViolation {
			// the change notice goes out once the values are set (set_UserInfo sends it)
			Node u = m.createUnannounced(m.root, "user", info.value.akteur.base.name, null);
			((UserObj) m.servant(u)).set_UserInfo(info.value, -1L);
			info.value = UserObj.info(m, u);
		}

		@Override
		public void CreateGroup(GROUP_INFOHolder info, long mask) throws IConstraintViolation {
			Node g = m.createUnannounced(m.root, "group", info.value.akteur.base.name, null);
			g.description = info.value.akteur.base.description == null ? "" : info.value.akteur.base.description;
			m.fire(g, EVENT_TYPE.evStored);
			info.value = GroupObj.info(m, g);
		}

		@Override
		public GROUP_INFO[] EnumGroups(long mask) {
			List<GROUP_INFO> l = new ArrayList<GROUP_INFO>();
			for (Node g : m.kids(m.root, "group")) l.add(GroupObj.info(m, g));
			return l.toArray(new GROUP_INFO[0]);
		}

		@Override
		public USER_INFO[] EnumUsers(long mask) {
			List<USER_INFO> l = new ArrayList<USER_INFO>();
			for (Node u : m.kids(m.root, "user")) l.add(UserObj.info(m, u));
			return l.toArray(new USER_INFO[0]);
		}
	}

	static final class UserObj extends Obj implements IUser {
		UserObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		static USER_INFO info(TestManagementServer m, Node u) {
			String pw = u.attr("password");
			int[] passwd = new int[pw.length()];
			for (int i = 0; i < passwd.length; i++) passwd[i] = pw.charAt(i);
			return new USER_INFO(new AKTEUR_INFO(m.base(u)), u.attr("fullname"), u.attr("email"), u.attr("phone"), passwd);
		}

		/** Bits: 2 name, 9 description, 10 full name, 11 password, 12 email, 13 phone. */
		@Override
		public void set_UserInfo(USER_INFO info, long mask) {
			if (TestManagementServer.has(mask, 10)) n.put("fullname", info.full_name);
			if (TestManagementServer.has(mask, 11)) {
				StringBuilder pw = new StringBuilder();
				for (int c : info.passwd) pw.append((char) c);
				n.put("password", pw);
			}
			if (TestManagementServer.has(mask, 12)) n.put("email", info.email);
			if (TestManagementServer.has(mask, 13)) n.put("phone", info.phone);
			m.setBase(n, info.akteur.base, mask);
		}

		@Override
		public GROUP_INFO[] EnumMemberOfGroups(long mask) {
			List<GROUP_INFO> l = new ArrayList<GROUP_INFO>();
			for (Node g : m.kids(m.root, "group")) if (g.members.contains(n)) l.add(GroupObj.info(m, g));
			return l.toArray(new GROUP_INFO[0]);
		}
	}

	static final class GroupObj extends Obj implements IGroup {
		GroupObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		static GROUP_INFO info(TestManagementServer m, Node g) {
			return new GROUP_INFO(new AKTEUR_INFO(m.base(g)));
		}

		@Override
		public void set_GroupInfo(GROUP_INFO info, long mask) {
			m.setBase(n, info.akteur.base, mask);
		}

		@Override
		public void AttachGroup(IGroup group) {
			attach(node(group));
		}

		@Override
		public void AttachUser(IUser user) {
			attach(node(user));
		}

		@Override
		public void DetachUser(IUser user) {
			n.members.remove(node(user));
			m.fire(n, EVENT_TYPE.evStored);
		}

		private void attach(Node member) {
			if (!n.members.contains(member)) n.members.add(member);
			m.fire(n, EVENT_TYPE.evStored);
		}
	}

	// ---- workspace

	/** The workspace, together with its UDA template catalogue, extra menu catalogue and bulk operations. */
	static final class WorkspaceObj extends Obj implements IWorkspace, IUDATemplateCatalog, IExtraMenuCatalog, IBulkManipulations {
		WorkspaceObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		@Override
		public BASE_INFO[] FindObject(String oidOrPath) {
			return m.find(n, oidOrPath);
		}

		@Override
		public WORKSPACE_INFO get_WorkspaceInfo(long mask) {
			return new WORKSPACE_INFO(m.asb(n), n.attr("shortname"), n.attr("tpaserver"), n.attr("tpa_enabled").equals("true"), n.attr("tpa_result_directory"),
					n.attr("standard_export_dir"), n.attr("standard_import_dir"));
		}

		/** Bits: 31 result directory, 38 export directory, 39 import directory, 45 tpa server, 47 short name, 49 tpa enabled. */
		@Override
		public void set_WorkspaceInfo(WORKSPACE_INFO info, long mask) {
			if (TestManagementServer.has(mask, 31)) n.put("tpa_result_directory", info.tpa_result_directory);
			if (TestManagementServer.has(mask, 38)) n.put("standard_export_dir", info.standard_export_dir);
			if (TestManagementServer.has(mask, 39)) n.put("standard_import_dir", info.standard_import_dir);
			if (TestManagementServer.has(mask, 45)) n.put("tpaserver", info.tpaserver);
			if (TestManagementServer.has(mask, 47)) n.put("shortname", info.shortname);
			if (TestManagementServer.has(mask, 49)) n.put("tpa_enabled", info.tpa_enabled);
		}

		@Override
		public SCHEME_INFO[] EnumSchemes(long mask) {
			return SchemeObj.list(m, n);
		}

		@Override
		public TESTSCHEDULE_INFO[] EnumTestSchedules(long mask) {
			List<TESTSCHEDULE_INFO> l = new ArrayList<TESTSCHEDULE_INFO>();
			for (Node c : m.kids(n, "schedule")) l.add(new TESTSCHEDULE_INFO(m.sbase(c)));
			return l.toArray(new TESTSCHEDULE_INFO[0]);
		}

		@Override
		public TEMPLFOLDER_INFO[] EnumTemplateFolders(long mask) {
			return TemplateFolderObj.list(m, n);
		}

		@Override
		public ENUMTYPE_INFO[] EnumEnumTypes(long mask) {
			List<ENUMTYPE_INFO> l = new ArrayList<ENUMTYPE_INFO>();
			for (Node c : m.kids(n, "enumtype")) l.add(EnumTypeObj.info(m, c));
			return l.toArray(new ENUMTYPE_INFO[0]);
		}

		@Override
		public ENUMTYPE_INFO CreateEnumType(String name, String firstElement, IEnumType prev, long mask) throws IConstraintViolation {
			Node t = m.create(n, "enumtype", name, node(prev));
			m.create(t, "enumelement", firstElement, null);
			return EnumTypeObj.info(m, t);
		}

		@Override
		public IUDATemplateCatalog get_UDATemplateCatalog() {
			return this;
		}

		@Override
		public UDATEMPLATE_INFO[] EnumUDATemplates(long mask) {
			List<UDATEMPLATE_INFO> l = new ArrayList<UDATEMPLATE_INFO>();
			for (Node c : m.kids(n, "udatemplate")) l.add(new UDATEMPLATE_INFO(m.asb(c)));
			return l.toArray(new UDATEMPLATE_INFO[0]);
		}

		@Override
		public IExtraMenuCatalog GetExtraMenuCatalog() {
			return this;
		}

		@Override
		public EXTRAMENU_INFO[] EnumExtraMenus(long mask) {
			List<EXTRAMENU_INFO> l = new ArrayList<EXTRAMENU_INFO>();
			for (Node c : m.kids(n, "menufolder", "menuitem")) l.add(new EXTRAMENU_INFO(m.asb(c), c.kind.equals("menufolder")));
			return l.toArray(new EXTRAMENU_INFO[0]);
		}

		@Override
		public EXTRAMENUFOLDER_INFO CreateExtraMenuFolder(String name, IExtraMenu prev, long mask) throws IConstraintViolation {
			return new EXTRAMENUFOLDER_INFO(new EXTRAMENUBASE_INFO(m.asb(m.create(n, "menufolder", name, node(prev)))));
		}

		@Override
		public IBulkManipulations GetBulkManipulations() {
			return this;
		}

		/** Sets the work status of the tasks named, and with recursive of the tasks below them. */
		@Override
		public void SetWorkStatus(char[][] oids, WorkStatus_I status, boolean recursive) throws INotFound {
			for (Node t : tasks(oids, recursive)) t.put("status", TestManagementServer.name(status));
		}

		/** Sets the quality status of the tasks and test results named. */
		@Override
		public void SetQualityStatus(char[][] oids, QualityStatus_I status) throws INotFound {
			for (Node t : tasks(oids, false)) t.put("quality", TestManagementServer.name(status));
		}

		private List<Node> tasks(char[][] oids, boolean recursive) throws INotFound {
			List<Node> l = new ArrayList<Node>();
			for (char[] oid : oids) {
				Node o = m.node(new String(oid));
				if (o == null || m.workspaceOf(o) != n) throw new INotFound("Object '" + new String(oid).trim() + "' not found");
				if (o.kind.equals("task") || o.kind.equals("result")) l.add(o);
				if (recursive) m.all(o, "task", l);
			}
			return l;
		}
	}

	// ---- test plan and execution

	/** Schemes, test sets, cycles and topics: execution data, monitor and UDAs. */
	static class PlanObj extends Obj {
		PlanObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		TESTSET_INFO[] sets() {
			List<TESTSET_INFO> l = new ArrayList<TESTSET_INFO>();
			for (Node c : m.kids(n, "testset")) l.add(new TESTSET_INFO(m.sbase(c), m.exec(c), m.monref(c), c.attr("executing").equals("true"), m.udas(c)));
			return l.toArray(new TESTSET_INFO[0]);
		}

		public TESTEXECTASK_INFO[] EnumTestExecTasks(long mask) {
			List<TESTEXECTASK_INFO> l = new ArrayList<TESTEXECTASK_INFO>();
			for (Node c : m.kids(n, "task")) l.add(new TESTEXECTASK_INFO(((TaskObj) m.servant(c)).get_TestExecTaskBaseInfo(mask)));
			return l.toArray(new TESTEXECTASK_INFO[0]);
		}
	}

	static final class SchemeObj extends PlanObj implements IScheme {
		SchemeObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		static SCHEME_INFO[] list(TestManagementServer m, Node parent) {
			List<SCHEME_INFO> l = new ArrayList<SCHEME_INFO>();
			for (Node c : m.kids(parent, "scheme")) l.add(((SchemeObj) m.servant(c)).get_SchemeInfo(-1L));
			return l.toArray(new SCHEME_INFO[0]);
		}

		@Override
		public SCHEME_INFO[] EnumSchemes(long mask) {
			return list(m, n);
		}

		@Override
		public SCHEME_INFO get_SchemeInfo(long mask) {
			return new SCHEME_INFO(m.sbase(n), m.exec(n), m.monref(n), n.attr("executing").equals("true"), m.udas(n));
		}

		@Override
		public void set_SchemeInfo(SCHEME_INFO info, long mask) {
			m.setExec(n, info.execinfo, info.executing, mask, 34, 35);
		}
	}

	static final class ScheduleObj extends Obj implements ITestSchedule {
		ScheduleObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		@Override
		public TESTEXECUTION_INFO[] EnumTestExecutions(long mask) {
			List<TESTEXECUTION_INFO> l = new ArrayList<TESTEXECUTION_INFO>();
			for (Node c : m.kids(n, "execution")) l.add(new TESTEXECUTION_INFO(m.sbase(c)));
			return l.toArray(new TESTEXECUTION_INFO[0]);
		}
	}

	static final class ExecutionObj extends Obj implements ITestExecution {
		ExecutionObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		@Override
		public TESTCYCLE_INFO[] EnumTestCycles(long mask) {
			List<TESTCYCLE_INFO> l = new ArrayList<TESTCYCLE_INFO>();
			for (Node c : m.kids(n, "cycle")) l.add(((CycleObj) m.servant(c)).get_TestCycleInfo(mask));
			return l.toArray(new TESTCYCLE_INFO[0]);
		}
	}

	static final class CycleObj extends PlanObj implements ITestCycle {
		CycleObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		@Override
		public TESTCYCLE_INFO get_TestCycleInfo(long mask) {
			return new TESTCYCLE_INFO(new PHASE_REFINFO(m.sbase(n)), m.exec(n), m.monref(n), n.attr("executing").equals("true"), m.udas(n));
		}

		@Override
		public void set_TestCycleInfo(TESTCYCLE_INFO info, long mask) {
			m.setExec(n, info.execinfo, info.executing, mask, 35, 40);
		}

		@Override
		public TESTEXECTOPIC_INFO[] EnumTestExecTopics(long mask) {
			List<TESTEXECTOPIC_INFO> l = new ArrayList<TESTEXECTOPIC_INFO>();
			for (Node c : m.kids(n, "topic")) l.add(((TopicObj) m.servant(c)).get_TestExecTopicInfo(mask));
			return l.toArray(new TESTEXECTOPIC_INFO[0]);
		}

		@Override
		public TESTSET_INFO[] EnumTestSets(long mask) {
			return sets();
		}
	}

	static final class TopicObj extends PlanObj implements ITestExecTopic {
		TopicObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		@Override
		public TESTEXECTOPIC_INFO get_TestExecTopicInfo(long mask) {
			return new TESTEXECTOPIC_INFO(new TOPIC_REFINFO(m.sbase(n)), m.exec(n), m.monref(n), n.attr("executing").equals("true"));
		}

		@Override
		public void set_TestExecTopicInfo(TESTEXECTOPIC_INFO info, long mask) {
			m.setExec(n, info.execinfo, info.executing, mask, 32, 36);
		}

		@Override
		public TESTSET_INFO[] EnumTestSets(long mask) {
			return sets();
		}
	}

	static final class TestSetObj extends PlanObj implements ITestSet {
		TestSetObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		@Override
		public TESTSET_INFO get_TestSetInfo(long mask) {
			return new TESTSET_INFO(m.sbase(n), m.exec(n), m.monref(n), n.attr("executing").equals("true"), m.udas(n));
		}

		@Override
		public void set_TestSetInfo(TESTSET_INFO info, long mask) {
			m.setExec(n, info.execinfo, info.executing, mask, 33, 43);
		}
	}

	/** A test execution task (order): its test, result, status, execution data and editors. */
	static final class TaskObj extends Obj implements ITestExecTask {
		TaskObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		@Override
		public TESTEXECTASKBASE_INFO get_TestExecTaskBaseInfo(long mask) {
			List<Node> results = m.kids(n, "result");
			TASK_INFO task = new TASK_INFO(m.plus(n), (int) n.longAttr("id"), TestManagementServer.constant(WorkStatus_I.class, n.attr("status"), "wsPlanned"));
			return new TESTEXECTASKBASE_INFO(task, new TEST_REFINFO(m.servant(n.ref)), new TESTRESULT_REFINFO(results.isEmpty() ? null : (ResultObj) m.servant(results.get(0))),
					m.exec(n), m.monref(n), n.attr("executing").equals("true"), TestManagementServer.constant(ExecutionType_I.class, n.attr("type"), "extManual"));
		}

		@Override
		public TESTEXECTASK_INFO get_TestExecTaskInfo(long mask) {
			return new TESTEXECTASK_INFO(get_TestExecTaskBaseInfo(mask));
		}

		/** Bits: 53 execution data, 59 executing. */
		@Override
		public void set_TestExecTaskBaseInfo(TESTEXECTASKBASE_INFO info, long mask) {
			m.setExec(n, info.execinfo, info.executing, mask, 53, 59);
		}

		@Override
		public EDITORSHARE_INFO[] EnumEditorShares(long mask) {
			List<EDITORSHARE_INFO> l = new ArrayList<EDITORSHARE_INFO>();
			for (String u : n.attr("editors").split(",")) if (u.length() > 0) l.add(new EDITORSHARE_INFO());
			return l.toArray(new EDITORSHARE_INFO[0]);
		}

		@Override
		public void CreateEditorShare(String user, org.omg.CORBA.Object prev, long mask) {
			if (!("," + n.attr("editors") + ",").contains("," + user + ",")) n.put("editors", n.attr("editors").length() == 0 ? user : n.attr("editors") + "," + user);
		}
	}

	static final class MonitorObj extends LocalObject implements IExecMonitor {
		final TestManagementServer m;
		final Node n;

		MonitorObj(TestManagementServer m, Node n) {
			this.m = m;
			this.n = n;
		}

		@Override
		public EXECMONITOR_INFO get_ExecMonitorInfo(long mask) {
			return new EXECMONITOR_INFO((int) n.longAttr("execremaining"), (int) n.longAttr("execfinished"), n.attr("execlogmessage"), n.attr("execlogprocedure"), n.attr("execlogsystem"), n.attr("execlogtask"));
		}

		/** Bits: 22 remaining, 23 finished, 24-27 message, procedure, system, task. */
		@Override
		public void set_ExecMonitorInfo(EXECMONITOR_INFO info, long mask) {
			if (TestManagementServer.has(mask, 22)) n.put("execremaining", info.execremaining);
			if (TestManagementServer.has(mask, 23)) n.put("execfinished", info.execfinished);
			if (TestManagementServer.has(mask, 24)) n.put("execlogmessage", info.execlogmessage);
			if (TestManagementServer.has(mask, 25)) n.put("execlogprocedure", info.execlogprocedure);
			if (TestManagementServer.has(mask, 26)) n.put("execlogsystem", info.execlogsystem);
			if (TestManagementServer.has(mask, 27)) n.put("execlogtask", info.execlogtask);
		}
	}

	static final class TestObj extends Obj implements ITest {
		TestObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		@Override
		public TEST_INFO get_TestInfo(long mask) {
			return new TEST_INFO(m.plus(n), (int) n.longAttr("id"), new TESTCASE_REFINFO(m.servant(n.ref)));
		}
	}

	static final class TestCaseObj extends Obj implements ITestCase {
		TestCaseObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		@Override
		public TESTCASE_INFO get_TestCaseInfo(long mask) {
			return new TESTCASE_INFO(m.plus(n), (int) n.longAttr("id"));
		}
	}

	static final class ResultObj extends Obj implements ITestResult, IBasePlus {
		ResultObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		@Override
		public TESTRESULT_INFO get_TestResultInfo(long mask) {
			return new TESTRESULT_INFO(m.plus(n), n.attr("tlog_comment"));
		}

		/** Bit 38: the test log comment. */
		@Override
		public void set_TestResultInfo(TESTRESULT_INFO info, long mask) {
			if (TestManagementServer.has(mask, 38)) n.put("tlog_comment", info.tlog_comment);
		}

		@Override
		public TESTRESULT_INFO[] EnumTestResults(long mask) {
			List<TESTRESULT_INFO> l = new ArrayList<TESTRESULT_INFO>();
			for (Node c : m.kids(n, "result")) l.add(((ResultObj) m.servant(c)).get_TestResultInfo(mask));
			return l.toArray(new TESTRESULT_INFO[0]);
		}
	}

	static final class AttachmentObj extends Obj implements ILinkedAttachment {
		AttachmentObj(TestManagementServer m, Node n) {
			super(m, n);
		}
	}

	// ---- action word templates

	static final class TemplateFolderObj extends Obj implements ITemplateFolder {
		TemplateFolderObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		static TEMPLFOLDER_INFO info(TestManagementServer m, Node f) {
			return new TEMPLFOLDER_INFO(m.asb(f), TestManagementServer.constant(TemplateFolderType.class, f.attr("type"), "tftActionWordTemplate"), m.kids(f, "templfolder").size());
		}

		static TEMPLFOLDER_INFO[] list(TestManagementServer m, Node parent) {
			List<TEMPLFOLDER_INFO> l = new ArrayList<TEMPLFOLDER_INFO>();
			for (Node c : m.kids(parent, "templfolder")) l.add(info(m, c));
			return l.toArray(new TEMPLFOLDER_INFO[0]);
		}

		@Override
		public TEMPLFOLDER_INFO[] EnumTemplateFolders(long mask) {
			return list(m, n);
		}

		@Override
		public TEMPLFOLDER_INFO get_TemplateFolderInfo(long mask) {
			return info(m, n);
		}

		@Override
		public TEMPLFOLDER_INFO CreateTemplateFolder(String name, ITemplateFolder prev, long mask) throws IConstraintViolation {
			Node f = m.create(n, "templfolder", name, node(prev));
			f.put("type", n.attr("type"));
			return info(m, f);
		}

		@Override
		public TEMPLUNION_INFO[] EnumTemplates(long mask) {
			List<TEMPLUNION_INFO> l = new ArrayList<TEMPLUNION_INFO>();
			for (Node c : m.kids(n, "awtemplate", "texttemplate")) {
				TEMPLUNION_INFO u = new TEMPLUNION_INFO();
				if (c.kind.equals("awtemplate")) u.actionwordtemplate(((ActionWordTemplateObj) m.servant(c)).get_ActionWordTemplateInfo(mask));
				l.add(u);
			}
			return l.toArray(new TEMPLUNION_INFO[0]);
		}

		@Override
		public ACTIONWORDTEMPL_INFO CreateActionWordTemplate(String name, IActionWordTemplate prev, long mask) throws IConstraintViolation {
			return ((ActionWordTemplateObj) m.servant(m.create(n, "awtemplate", name, node(prev)))).get_ActionWordTemplateInfo(mask);
		}

		@Override
		public void MoveTemplates(ITemplate[] templates, IActionWordTemplate prev) {
			m.move(n, nodes(templates), node(prev));
		}
	}

	/** The condition part of templates and parameter templates: id, type, range, default value. */
	static class ConditionTemplateObj extends Obj {
		ConditionTemplateObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		public TSCONDITIONTEMPL_INFO get_TsConditionTemplateInfo(long mask) {
			return new TSCONDITIONTEMPL_INFO(m.asb(n), (int) n.longAttr("id"), n.attr("type"), n.attr("range"), n.attr("default_value"));
		}

		/** Bits: 2 name, 9 description, 23 type, 26 range, 27 default value. */
		void set(TSCONDITIONTEMPL_INFO info, long mask) {
			if (TestManagementServer.has(mask, 23)) n.put("type", info.type);
			if (TestManagementServer.has(mask, 26)) n.put("range", info.range);
			if (TestManagementServer.has(mask, 27)) n.put("default_value", info.default_value);
			m.setBase(n, info.appservbase.base, mask);
		}
	}

	static final class ActionWordTemplateObj extends ConditionTemplateObj implements IActionWordTemplate {
		ActionWordTemplateObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		@Override
		public ACTIONWORDTEMPL_INFO get_ActionWordTemplateInfo(long mask) {
			return new ACTIONWORDTEMPL_INFO(get_TsConditionTemplateInfo(mask), m.kids(n, "paramtemplate").size());
		}

		@Override
		public void set_ActionWordTemplateInfo(ACTIONWORDTEMPL_INFO info, long mask) {
			set(info.tsconditiontemplate, mask);
		}

		@Override
		public PARAMETERTEMPL_INFO[] EnumParameterTemplates(long mask) {
			List<PARAMETERTEMPL_INFO> l = new ArrayList<PARAMETERTEMPL_INFO>();
			for (Node c : m.kids(n, "paramtemplate")) l.add(((ParameterTemplateObj) m.servant(c)).info());
			return l.toArray(new PARAMETERTEMPL_INFO[0]);
		}

		@Override
		public PARAMETERTEMPL_INFO CreateParameterTemplate(String name, IParameterTemplate prev, long mask) throws IConstraintViolation {
			Node p = m.create(n, "paramtemplate", name, node(prev));
			p.put("mode", "tpmInput");
			return ((ParameterTemplateObj) m.servant(p)).info();
		}

		@Override
		public void MoveParameterTemplates(IParameterTemplate[] templates, IParameterTemplate prev) {
			m.move(n, nodes(templates), node(prev));
		}

		@Override
		public ACTIONWORD_INFO[] EnumIsBaseOfActionWords(long mask) {
			List<ACTIONWORD_INFO> l = new ArrayList<ACTIONWORD_INFO>();
			for (Node a : m.all(m.workspaceOf(n), "actionword", new ArrayList<Node>()))
				if (a.ref == n) l.add(new ACTIONWORD_INFO(ParameterObj.condition(m, a)));
			return l.toArray(new ACTIONWORD_INFO[0]);
		}
	}

	static final class ParameterTemplateObj extends ConditionTemplateObj implements IParameterTemplate {
		ParameterTemplateObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		PARAMETERTEMPL_INFO info() {
			return new PARAMETERTEMPL_INFO(get_TsConditionTemplateInfo(-1L), TestManagementServer.constant(TsParameterMode.class, n.attr("mode"), "tpmInput"));
		}

		/** Bit 32: the parameter mode; the others as for the condition. */
		@Override
		public void set_ParameterTemplateInfo(PARAMETERTEMPL_INFO info, long mask) {
			if (TestManagementServer.has(mask, 32)) n.put("mode", TestManagementServer.name(info.parameter_mode));
			set(info.tsconditiontemplate, mask);
		}

		@Override
		public PARAMETER_INFO[] EnumIsBaseOfParameters(long mask) {
			List<PARAMETER_INFO> l = new ArrayList<PARAMETER_INFO>();
			for (Node p : m.all(m.workspaceOf(n), "parameter", new ArrayList<Node>())) if (p.ref == n) l.add(ParameterObj.info(m, p));
			return l.toArray(new PARAMETER_INFO[0]);
		}
	}

	/** An action word used in a test case, made from a template. */
	static final class ActionWordObj extends Obj implements IActionWord {
		ActionWordObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		@Override
		public PARAMETER_INFO[] EnumParameters(long mask) {
			List<PARAMETER_INFO> l = new ArrayList<PARAMETER_INFO>();
			for (Node p : m.kids(n, "parameter")) l.add(ParameterObj.info(m, p));
			return l.toArray(new PARAMETER_INFO[0]);
		}

		@Override
		public PARAMETER_INFO[] CreateParameters(IParameterTemplate[] templates, IParameter prev, long mask) {
			List<PARAMETER_INFO> l = new ArrayList<PARAMETER_INFO>();
			Node after = node(prev);
			for (IParameterTemplate t : templates) {
				Node tn = node(t);
				after = m.add(n, "parameter", tn.name, null, after, true);
				after.ref = tn;
				after.put("type", tn.attr("type"));
				l.add(ParameterObj.info(m, after));
			}
			return l.toArray(new PARAMETER_INFO[0]);
		}

		@Override
		public void MoveParameters(IParameter[] parameters, IParameter prev) {
			m.move(n, nodes(parameters), node(prev));
		}
	}

	static final class ParameterObj extends Obj implements IParameter {
		ParameterObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		static TSCONDITION_INFO condition(TestManagementServer m, Node p) {
			return new TSCONDITION_INFO(m.asb(p), (int) p.longAttr("id"), p.attr("type"));
		}

		static PARAMETER_INFO info(TestManagementServer m, Node p) {
			return new PARAMETER_INFO(condition(m, p), new PARAMETERTEMPL_REFINFO((IParameterTemplate) m.servant(p.ref)));
		}

		@Override
		public TSCONDITION_INFO get_TsConditionInfo(long mask) {
			return condition(m, n);
		}

		/** Bits: 2 name, 23 type. */
		@Override
		public void set_TsConditionInfo(TSCONDITION_INFO info, long mask) {
			if (TestManagementServer.has(mask, 23)) n.put("type", info.type);
			m.setBase(n, info.appservbase.base, mask & 4);
		}
	}

	// ---- configuration: enum types, UDA templates, extra menus

	static final class EnumTypeObj extends Obj implements IEnumType {
		EnumTypeObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		static ENUMTYPE_INFO info(TestManagementServer m, Node t) {
			List<Node> elements = m.kids(t, "enumelement");
			Node first = elements.isEmpty() ? null : elements.get(0);
			return new ENUMTYPE_INFO(m.asb(t), new ENUMELEMENT_REFINFO(first == null ? "" : first.name));
		}

		@Override
		public ENUMELEMENT_INFO[] EnumEnumElements(long mask) {
			List<ENUMELEMENT_INFO> l = new ArrayList<ENUMELEMENT_INFO>();
			for (Node c : m.kids(n, "enumelement")) l.add(new ENUMELEMENT_INFO(m.asb(c)));
			return l.toArray(new ENUMELEMENT_INFO[0]);
		}

		@Override
		public ENUMELEMENT_INFO CreateEnumElement(String name, IEnumElement prev, long mask) throws IConstraintViolation {
			return new ENUMELEMENT_INFO(m.asb(m.create(n, "enumelement", name, node(prev))));
		}
	}

	static final class EnumElementObj extends Obj implements IEnumElement {
		EnumElementObj(TestManagementServer m, Node n) {
			super(m, n);
		}
	}

	static final class UDATemplateObj extends Obj implements IUDATemplate {
		UDATemplateObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		@Override
		public UDADEFINITION_INFO[] EnumUDADefinitions(long mask) {
			List<UDADEFINITION_INFO> l = new ArrayList<UDADEFINITION_INFO>();
			for (Node c : m.kids(n, "udadef")) l.add(new UDADEFINITION_INFO(m.asb(c), c.attr("type"), c.attr("defaultvalue")));
			return l.toArray(new UDADEFINITION_INFO[0]);
		}

		@Override
		public void CreateUDADefinition(UDADEFINITION_INFO info, long mask) throws IConstraintViolation {
			Node d = m.create(n, "udadef", info.appservbase.base.name, null);
			d.description = info.appservbase.base.description == null ? "" : info.appservbase.base.description;
			d.put("type", info.type);
			d.put("defaultvalue", info.defaultvalue);
		}
	}

	static final class MenuFolderObj extends Obj implements IExtraMenu, IExtraMenuFolder {
		MenuFolderObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		@Override
		public EXTRAMENU_INFO get_ExtraMenuInfo(long mask) {
			return new EXTRAMENU_INFO(m.asb(n), true);
		}

		@Override
		public EXTRAMENUFOLDER_INFO get_ExtraMenuFolderInfo(long mask) {
			return new EXTRAMENUFOLDER_INFO(new EXTRAMENUBASE_INFO(m.asb(n)));
		}

		@Override
		public EXTRAMENUITEM_INFO[] EnumExtraMenuItems(long mask) {
			List<EXTRAMENUITEM_INFO> l = new ArrayList<EXTRAMENUITEM_INFO>();
			for (Node c : m.kids(n, "menuitem")) l.add(MenuItemObj.info(m, c));
			return l.toArray(new EXTRAMENUITEM_INFO[0]);
		}

		@Override
		public EXTRAMENUITEM_INFO CreateExtraMenuItem(String name, IExtraMenuItem prev, long mask) throws IConstraintViolation {
			return MenuItemObj.info(m, m.create(n, "menuitem", name, node(prev)));
		}
	}

	static final class MenuItemObj extends Obj implements IExtraMenu, IExtraMenuItem {
		MenuItemObj(TestManagementServer m, Node n) {
			super(m, n);
		}

		static EXTRAMENUITEM_INFO info(TestManagementServer m, Node i) {
			return new EXTRAMENUITEM_INFO(new EXTRAMENUBASE_INFO(m.asb(i)), i.attr("command"), i.attr("args"), i.longAttr("flags"), i.attr("workDir"));
		}

		@Override
		public EXTRAMENU_INFO get_ExtraMenuInfo(long mask) {
			return new EXTRAMENU_INFO(m.asb(n), false);
		}

		/** Bits: 23 command, 24 arguments, 25 work directory, 26 object types. */
		@Override
		public void set_ExtraMenuItemInfo(EXTRAMENUITEM_INFO info, long mask) {
			if (TestManagementServer.has(mask, 23)) n.put("command", info.command);
			if (TestManagementServer.has(mask, 24)) n.put("args", info.args);
			if (TestManagementServer.has(mask, 25)) n.put("workDir", info.workDir);
			if (TestManagementServer.has(mask, 26)) n.put("flags", info.flagged_object_types);
		}
	}
}
