/*
 * Static registry holding one AntRunner per item, shared by all callers; add, look up and remove
 * build the same key from the item, so adding under an existing key replaces the earlier runner.
 */
package de.cynotia.webline.ant;

import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;

import java.util.Enumeration;
import java.util.Hashtable;

public class AntTable {

	private static final Hashtable<String, AntRunner> allProcesses = new Hashtable<String, AntRunner>();

	/**
	 * The key is the workspace OID, an underscore and the item OID (workspace 7, item 42 gives
	 * "7_42"), or the item OID alone when there is no workspace.
	 */
	private static String getKey(IItem item) {
		String s = "";
		IWorkspace ws = item.getWorkspace();
		if (ws != null) {
			s = ws.getOID() + "_";
		}
		return (s + item.getOID());
	}

	public static AntRunner getProcess(IItem item) {
		return allProcesses.get(getKey(item));
	}

	public static Enumeration<AntRunner> threads() {
		return allProcesses.elements();
	}

	public static int processCount() {
		return allProcesses.size();
	}

	public static void addProcess(IItem item, AntRunner process) {
		allProcesses.put(getKey(item), process);
	}

	public static void removeProcess(IItem item) {
		allProcesses.remove(getKey(item));
	}

}
