// Stand-in for the outside test-management server: an in-memory model seeded from server.txt, reached in-process (no ORB, no network).
package de.cynotia.bitinterface.server;

import de.cynotia.bitinterface.APPSERVBASE_INFO;
import de.cynotia.bitinterface.BASEPLUS_INFO;
import de.cynotia.bitinterface.BASE_INFO;
import de.cynotia.bitinterface.CPO_TYPE;
import de.cynotia.bitinterface.EVENT_TYPE;
import de.cynotia.bitinterface.EXEC_INFO;
import de.cynotia.bitinterface.EXECMONITOR_REFINFO;
import de.cynotia.bitinterface.IConstraintViolation;
import de.cynotia.bitinterface.ILicenseError;
import de.cynotia.bitinterface.INotifySink;
import de.cynotia.bitinterface.INotifySinkOperations;
import de.cynotia.bitinterface.IPlatoSessionManager;
import de.cynotia.bitinterface.IPlatoWorkspaceManager;
import de.cynotia.bitinterface.ISession;
import de.cynotia.bitinterface.MESSAGE_INFO;
import de.cynotia.bitinterface.OPEN_WS_INFO;
import de.cynotia.bitinterface.PATH_INFO;
import de.cynotia.bitinterface.RUNTIME_KEY;
import de.cynotia.bitinterface.SCHEMEBASE_INFO;
import de.cynotia.bitinterface.TimeStamp;
import de.cynotia.bitinterface.UDA_INFO;
import de.cynotia.bitinterface.UDO_INFO;
import de.cynotia.bitinterface.WATCH_INFO1;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import org.omg.CORBA.LocalObject;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;
import org.omg.PortableServer.POAPackage.ObjectNotActive;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;

/**
 * The server's data: users and groups, workspaces with their trees (schemes, schedules, template
 * folders, enum types, UDA templates, extra menus, ...). Every answer is computed from these nodes
 * and every write changes them. Changes of users and groups are reported to registered sinks.
 */
public final class TestManagementServer {

	private static final Logger logger = Logger.getLogger("de.cynotia.bitinterface");

	private static TestManagementServer sInstance = null;

	/** Kinds of node and the change-object code the server reports for them. */
	private static final Map<String, Integer> CPO = Map.of("user", CPO_TYPE.cpoUSER.value(), "group", CPO_TYPE.cpoGROUP.value());

	/** One object of the server. */
	public static final class Node {
		public final String kind;
		public final String oid;
		public String name;
		public String description = "";
		public Node parent;
		public final List<Node> children = new CopyOnWriteArrayList<Node>();
		/** Members of a group: users and groups. */
		public final List<Node> members = new CopyOnWriteArrayList<Node>();
		/** Test of a task, test case of a test, template of an action word or a parameter. */
		public Node ref;
		final Map<String, String> attrs = new ConcurrentHashMap<String, String>();
		Servants.Obj servant;
		Servants.MonitorObj monitor;

		Node(String kind, String oid, String name) {
			this.kind = kind;
			this.oid = oid;
			this.name = name;
		}

		public String attr(String key) {
			String v = attrs.get(key);
			return v == null ? "" : v;
		}

		public long longAttr(String key) {
			String v = attr(key);
			return v.length() == 0 ? 0 : Long.parseLong(v);
		}

		public void put(String key, Object value) {
			attrs.put(key, value == null ? "" : String.valueOf(value));
		}
	}

	final Node root = new Node("server", "", "server");
	private final Map<String, Node> index = new ConcurrentHashMap<String, Node>();
	private final Map<String, String> openWorkspaces = new ConcurrentHashMap<String, String>();
	private final Map<WATCH_INFO1[], INotifySink> watches = new IdentityHashMap<WATCH_INFO1[], INotifySink>();
	private final Map<String, Servant> activeServants = new ConcurrentHashMap<String, Servant>();
	private final ExecutorService notifier = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "bit-notify");
		t.setDaemon(true);
		return t;
	});
	private int counter = 0;
	private final POA rootPOA;
	private final Servants.WatchObj sessionManager, workspaceManager, lifenessManager;

	public static synchronized TestManagementServer get() {
		if (sInstance == null) sInstance = new TestManagementServer(TestManagementServer.class.getResourceAsStream("server.txt"));
		return sInstance;
	}

	/**
	 * Reads the seed: one object a line, "kind|name|key=value|...", nested by leading TABs. The keys
	 * groups, test, testcase and template are references, resolved when all lines are read.
	 */
	TestManagementServer(InputStream in) {
		sessionManager = new Servants.SessionManagerObj(this);
		workspaceManager = new Servants.WorkspaceManagerObj(this);
		lifenessManager = new Servants.LifenessManagerObj(this);
		rootPOA = createPOA();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			load(root, r);
		} catch (Exception e) {
			throw new IllegalStateException("Seed of the test-management server stand-in unreadable", e);
		}
	}

	/**
	 * Reads objects in the seed format below the given node.
	 */
	private synchronized void load(Node under, BufferedReader r) throws java.io.IOException {
		List<Object[]> refs = new ArrayList<Object[]>();
		Node[] stack = new Node[64];
		stack[0] = under;
		String line;
		while ((line = r.readLine()) != null) {
			if (line.trim().length() == 0 || line.trim().startsWith("#")) continue;
			int depth = 0;
			while (line.charAt(depth) == '\t') depth++;
			String[] f = line.trim().split("\\|");
			Map<String, String> kv = new LinkedHashMap<String, String>();
			for (int i = 2; i < f.length; i++) {
				int eq = f[i].indexOf('=');
				kv.put(f[i].substring(0, eq).trim(), f[i].substring(eq + 1).trim());
			}
			if (f[0].equals("server")) {
				root.attrs.putAll(kv);
				continue;
			}
			Node n = add(stack[depth], f[0], f.length > 1 ? f[1].trim() : "", kv.remove("oid"), null, false);
			stack[depth + 1] = n;
			for (Map.Entry<String, String> e : kv.entrySet()) {
				if (e.getKey().equals("description")) n.description = e.getValue();
				else if (Arrays.asList("groups", "test", "testcase", "template").contains(e.getKey())) refs.add(new Object[] { n, e.getKey(), e.getValue() });
				else n.put(e.getKey(), e.getValue());
			}
		}
		for (Object[] ref : refs) {
			Node n = (Node) ref[0];
			if (ref[1].equals("groups")) {
				for (String g : ((String) ref[2]).split(",")) child(root, "group", g.trim()).members.add(n);
			} else if (n.kind.equals("parameter")) {
				n.ref = child(n.parent.ref, "paramtemplate", (String) ref[2]);
			} else {
				n.ref = resolvePath(workspaceOf(n), (String) ref[2]);
			}
		}
	}

	// ---- tree

	synchronized Node add(Node parent, String kind, String name, String oid, Node prev, boolean afterPrev) {
		Node n = new Node(kind, oid != null ? oid : String.format("OID%045d", ++counter), name);
		n.parent = parent;
		if (kind.endsWith("template") || kind.equals("parameter") || kind.equals("actionword")) n.put("id", ++counter);
		index.put(n.oid, n);
		if (!afterPrev) parent.children.add(n);
		else parent.children.add(prev == null ? 0 : parent.children.indexOf(prev) + 1, n);
		return n;
	}

	/** Adds a child of a kind; a name already taken among its kind is refused. */
	synchronized Node create(Node parent, String kind, String name, Node prev) throws IConstraintViolation {
		Node n = createUnannounced(parent, kind, name, prev);
		fire(n, EVENT_TYPE.evStored);
		return n;
	}

	/** As create, without the change notice: the caller sends it once the new node's values are set. */
	synchronized Node createUnannounced(Node parent, String kind, String name, Node prev) throws IConstraintViolation {
		if (child(parent, kind, name) != null) throw new IConstraintViolation("Duplicate name '" + name + "'");
		return add(parent, kind, name, null, prev, true);
	}

	/** Moves the nodes behind prev (null: to the start) among the children of parent. */
	synchronized void move(Node parent, List<Node> nodes, Node prev) {
		for (Node n : nodes) n.parent.children.remove(n);
		int at = prev == null ? 0 : parent.children.indexOf(prev) + 1;
		for (Node n : nodes) {
			n.parent = parent;
			parent.children.add(at++, n);
		}
	}

	synchronized void delete(Node n) {
		for (Node c : n.children) delete(c);
		n.parent.children.remove(n);
		index.remove(n.oid);
		for (Node g : kids(root, "group")) g.members.remove(n);
		fire(n, EVENT_TYPE.evDeleted);
	}

	public List<Node> kids(Node parent, String... kinds) {
		List<Node> l = new ArrayList<Node>();
		for (Node c : parent.children) if (Arrays.asList(kinds).contains(c.kind)) l.add(c);
		return l;
	}

	Node child(Node parent, String kind, String name) {
		if (parent == null) return null;
		for (Node c : parent.children) if (c.kind.equals(kind) && c.name.equals(name)) return c;
		return null;
	}

	/** All nodes of a kind below n. */
	List<Node> all(Node n, String kind, List<Node> into) {
		for (Node c : n.children) {
			if (c.kind.equals(kind)) into.add(c);
			all(c, kind, into);
		}
		return into;
	}

	Node node(String oid) {
		return oid == null ? null : index.get(oid.trim());
	}

	Node workspaceOf(Node n) {
		while (n != null && !n.kind.equals("workspace")) n = n.parent;
		return n;
	}

	/** A backslash path below the workspace, e.g. "\Plan\Execution"; each step a child's name. */
	Node resolvePath(Node ws, String path) {
		Node cur = ws;
		for (String step : path.split("\\\\")) {
			if (step.length() == 0) continue;
			Node next = null;
			for (Node c : cur.children) if (c.name.equals(step)) { next = c; break; }
			if ((cur = next) == null) return null;
		}
		return cur;
	}

	/** The ancestry of an object given by OID or backslash path, element 0 the workspace. */
	synchronized BASE_INFO[] find(Node ws, String oidOrPath) {
		Node n = node(oidOrPath);
		if (n == null || workspaceOf(n) != ws) n = resolvePath(ws, oidOrPath);
		List<BASE_INFO> l = new ArrayList<BASE_INFO>();
		for (Node x = n; x != null && x != root; x = x.parent) l.add(0, base(x));
		return l.toArray(new BASE_INFO[0]);
	}

	/** Backslash path below the workspace; a template is shown at its folder's path. */
	String namePath(Node n) {
		if (n.kind.endsWith("template") && !n.kind.equals("udatemplate")) n = n.parent;
		StringBuilder sb = new StringBuilder();
		for (Node x = n; x != null && !x.kind.equals("workspace") && x != root; x = x.parent) sb.insert(0, "\\" + x.name);
		return sb.toString();
	}

	// ---- structs

	Servants.Obj servant(Node n) {
		if (n == null) return null;
		if (n.servant == null) n.servant = Servants.create(this, n);
		return n.servant;
	}

	Servants.MonitorObj monitor(Node n) {
		if (n.monitor == null) n.monitor = new Servants.MonitorObj(this, n);
		return n.monitor;
	}

	BASE_INFO base(Node n) {
		Node ws = workspaceOf(n);
		return new BASE_INFO(servant(n), n.oid.toCharArray(), n.name, new TimeStamp("", "", 0, 0), n.description, "",
				new RUNTIME_KEY(n.oid, ws == null ? "" : ws.name, ws == null ? "" : ws.oid, n.oid, root.attr("context")), new UDO_INFO[0]);
	}

	APPSERVBASE_INFO asb(Node n) {
		return new APPSERVBASE_INFO(base(n), new PATH_INFO(namePath(n)), n.attr("external_id"), n.attr("blocked").equals("true"));
	}

	BASEPLUS_INFO plus(Node n) {
		return new BASEPLUS_INFO(asb(n));
	}

	SCHEMEBASE_INFO sbase(Node n) {
		return new SCHEMEBASE_INFO(plus(n));
	}

	EXEC_INFO exec(Node n) {
		return new EXEC_INFO(n.attr("execjoboid"), (int) n.longAttr("execrc"), n.longAttr("execstart"), n.longAttr("execend"), n.attr("execmessage"), n.attr("execcomments"), n.attr("execuser"));
	}

	EXECMONITOR_REFINFO monref(Node n) {
		return new EXECMONITOR_REFINFO(monitor(n));
	}

	/** Writes the execution data (bit execBit) and the executing flag (bit executingBit). */
	void setExec(Node n, EXEC_INFO e, boolean executing, long mask, int execBit, int executingBit) {
		if (has(mask, execBit)) {
			n.put("execjoboid", e.execjoboid);
			n.put("execrc", e.execrc);
			n.put("execstart", e.execstart);
			n.put("execend", e.execend);
			n.put("execmessage", e.execmessage);
			n.put("execcomments", e.execcomments);
			n.put("execuser", e.execuser);
		}
		if (has(mask, executingBit)) n.put("executing", executing);
	}

	UDA_INFO[] udas(Node n) {
		List<UDA_INFO> l = new ArrayList<UDA_INFO>();
		for (Map.Entry<String, String> e : n.attrs.entrySet())
			if (e.getKey().startsWith("uda.")) l.add(new UDA_INFO(e.getKey().substring(4), e.getValue()));
		return l.toArray(new UDA_INFO[0]);
	}

	/** Writes name (bit 2) and description (bit 9) of a BASE_INFO. */
	void setBase(Node n, BASE_INFO b, long mask) {
		if (has(mask, 2)) n.name = b.name;
		if (has(mask, 9)) n.description = b.description;
		fire(n, EVENT_TYPE.evStored);
	}

	static boolean has(long mask, int bit) {
		return ((mask >> bit) & 1) != 0;
	}

	/** An IDL enum constant by its name, e.g. "wsPlanned". */
	static <T> T constant(Class<T> type, String name, String fallback) {
		try {
			return type.cast(type.getField(name.length() > 0 ? name : fallback).get(null));
		} catch (ReflectiveOperationException e) {
			throw new org.omg.CORBA.BAD_PARAM(name);
		}
	}

	/** The name of an IDL enum constant. */
	static String name(Object constant) {
		for (Field f : constant.getClass().getFields()) {
			try {
				if (f.get(null) == constant) return f.getName();
			} catch (ReflectiveOperationException e) {
			}
		}
		return "";
	}

	// ---- sessions, naming, workspaces, seats

	public String context() {
		return root.attr("context");
	}

	public String getVersion(String component) {
		return root.attr("version");
	}

	public ISession logon(String client) {
		logger.fine("Administration session for '" + client + "'");
		return new Servants.SessionObj(this);
	}

	public IPlatoSessionManager sessionManager() {
		return (IPlatoSessionManager) sessionManager;
	}

	public IPlatoWorkspaceManager workspaceManager() {
		return (IPlatoWorkspaceManager) workspaceManager;
	}

	/** The server's name-service entries. */
	public org.omg.CORBA.Object resolve(String name) {
		switch (name) {
		case "PlatoSessionManager": return sessionManager;
		case "PlatoWorkspaceManager": return workspaceManager;
		case "PlatoLifenessManager": return lifenessManager;
		default: return null;
		}
	}

	public Node workspace(String name) {
		return child(root, "workspace", name);
	}

	public OPEN_WS_INFO openWorkspace(String name, String client) {
		Node ws = workspace(name);
		if (ws == null) return null;
		String key = "WS" + ws.oid + "/" + client;
		openWorkspaces.put(key, client == null ? "" : client);
		return new OPEN_WS_INFO(key, (Servants.WorkspaceObj) servant(ws));
	}

	void closeWorkspace(String key) {
		openWorkspaces.remove(key);
	}

	/** A new workspace with the server's standard template folder and UDA templates. */
	Node createWorkspace(String name, String shortname) throws IConstraintViolation {
		Node ws = create(root, "workspace", name, null);
		ws.put("shortname", shortname);
		add(ws, "templfolder", "Vorlagenordner Action-Word", null, null, false).put("type", "tftActionWordTemplate");
		for (String t : new String[] { "Scheme", "TestExecTask", "TestSet" }) add(ws, "udatemplate", t, null, null, false);
		return ws;
	}

	/**
	 * A workspace from a backup directory: its workspace.txt (seed format) gives the contents;
	 * without one the workspace gets the standard contents. overwrite replaces a workspace of that name.
	 */
	Node restoreWorkspace(String directory, String name, String shortname, boolean overwrite) throws IConstraintViolation, java.io.IOException {
		Node old = workspace(name);
		if (old != null && overwrite) delete(old);
		java.io.File backup = new java.io.File(directory, "workspace.txt");
		if (!backup.isFile()) return createWorkspace(name, shortname);
		Node ws = create(root, "workspace", name, null);
		ws.put("shortname", shortname);
		try (BufferedReader r = java.nio.file.Files.newBufferedReader(backup.toPath(), StandardCharsets.UTF_8)) {
			load(ws, r);
		}
		return ws;
	}

	/** The licence server behind the session seats: it has no licence to hand out and always refuses. */
	public void requestSeat(String jsessionId, String principal) throws ILicenseError {
		throw new ILicenseError("No licence available: the licence server refused a session for '" + principal + "'.");
	}

	// ---- change notification

	synchronized void register(INotifySink sink, WATCH_INFO1[] list) {
		watches.put(list, sink);
	}

	synchronized void unregister(WATCH_INFO1[] list) {
		watches.remove(list);
	}

	/** Sends the change to every sink whose watch list holds the object's code, on the notifier thread. */
	synchronized void fire(Node n, EVENT_TYPE event) {
		Integer code = CPO.get(n.kind);
		if (code == null) return;
		for (Map.Entry<WATCH_INFO1[], INotifySink> w : watches.entrySet()) {
			for (WATCH_INFO1 wi : w.getKey()) {
				if (wi.data != code) continue;
				INotifySink sink = w.getValue();
				WATCH_INFO1[] list = w.getKey();
				MESSAGE_INFO[] msg = { new MESSAGE_INFO(event, code, null) };
				notifier.submit(() -> {
					try {
						sink.Notify(msg);
					} catch (org.omg.CORBA.SystemException e) {
						unregister(list);
					}
				});
				break;
			}
		}
	}

	/** The ORB's root POA as far as the notification sinks need it: activation and references in-process. */
	public POA getRootPOA() {
		return rootPOA;
	}

	/**
	 * Only activate_object, id_to_reference, reference_to_id and deactivate_object are served
	 * here, plus hashCode, equals and toString; every other POA operation throws NO_IMPLEMENT in
	 * this stub, where a real root POA carries it out.
	 */
	private POA createPOA() {
		return (POA) Proxy.newProxyInstance(POA.class.getClassLoader(), new Class<?>[] { POA.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "activate_object":
				if (activeServants.containsValue(args[0])) throw new ServantAlreadyActive();
				// Object ids are "servant" plus the counter shared with OID numbering, as UTF-8
				// bytes, e.g. "servant7"; a real POA with system ids chooses its own id bytes.
				String id = "servant" + (++counter);
				activeServants.put(id, (Servant) args[0]);
				return id.getBytes(StandardCharsets.UTF_8);
			case "id_to_reference":
				String key = new String((byte[]) args[0], StandardCharsets.UTF_8);
				if (!activeServants.containsKey(key)) throw new ObjectNotActive();
				// The reference is a local object whose calls run on the caller's thread straight
				// on the servant; a real POA hands out a reference that reaches the servant
				// through the ORB.
				return new SinkReference(key);
			case "reference_to_id":
				// A reference not made by id_to_reference here fails with a ClassCastException in
				// this stub, unlike a real POA, which raises WrongAdapter.
				return ((SinkReference) args[0]).id.getBytes(StandardCharsets.UTF_8);
			case "deactivate_object":
				// The servant is dropped at once, even while a call on it is running; a real POA
				// keeps it until the requests in progress on it complete.
				if (activeServants.remove(new String((byte[]) args[0], StandardCharsets.UTF_8)) == null) throw new ObjectNotActive();
				return null;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			case "toString":
				return "RootPOA";
			default:
				throw new org.omg.CORBA.NO_IMPLEMENT(method.getName());
			}
		});
	}

	/** Reference to an activated sink servant; calls go to the servant while it is active. */
	final class SinkReference extends LocalObject implements INotifySink {
		final String id;

		SinkReference(String id) {
			this.id = id;
		}

		@Override
		public void Notify(MESSAGE_INFO[] info) {
			Servant s = activeServants.get(id);
			if (s == null) throw new org.omg.CORBA.OBJECT_NOT_EXIST();
			((INotifySinkOperations) s).Notify(info);
		}
	}
}
