/*
 * Holds a plugin page's name, menu, display text, lock flag, target address and named query
 * parameters, and builds the full request address from them. Property references in the address
 * are resolved through the workspace given at construction.
 */
package de.cynotia.webline;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class PluginPage implements IPluginPage {

	String name = "";
	String pluginpage = "";
	String menue = "";
	Hashtable<String, IQueryParam> queryParameters = new Hashtable<String, IQueryParam>();
	String display = "";
	boolean lockitem = true;
	IWorkspace ws;

	public PluginPage(IWorkspace ws) {
		this.ws = ws;
	}

	public Iterator<IQueryParam> queryparameters() {
		return queryParameters.values().iterator();
	}

	public void addQueryParameter(String name, String value) {
		IQueryParam p = new de.cynotia.webline.QueryParam();
		p.setName(name);
		p.setValue(value);
		// Keyed by the exact name, so adding the same name twice replaces the earlier value.
		queryParameters.put(name, p);
	}

	public boolean isLockitem() {
		return lockitem;
	}

	public void setLockitem(boolean lockitem) {
		this.lockitem = lockitem;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPluginpage() {
		return pluginpage;
	}

	public void setPluginpage(String pluginpage) {
		this.pluginpage = pluginpage;
	}

	/**
	 * Example: page x/p with stored a=1 and ucoid=5 and extra b=2 gives x/p?a=1&b=2. The ucoid
	 * parameter is left out, and only the first parameter gets a question mark. Stored parameters
	 * come in hash table order.
	 */
	public String getCompletePluginPageURL(Vector<IQueryParam> queryParams) {
		String p = pluginpage;
		String s = ws.replaceProperties(p);

		String params = "";
		String devider = s.indexOf('?') < 0 ? "?" : "&";
		Iterator<IQueryParam> qp = queryparameters();
		while (qp.hasNext()) {
			IQueryParam param = (IQueryParam) qp.next();
			if (!param.getName().equalsIgnoreCase("ucoid")) {
				params += devider + param.getName() + "=" + param.getValue();
				devider = "&";
			}
		}
		if (queryParams != null) {
			// Checked again against the address built so far, because stored parameters may
			// already have added the question mark.
			devider = (s + params).indexOf('?') < 0 ? "?" : "&";
			for (IQueryParam param : queryParams) {
				params += devider + param.getName() + "=" + param.getValue();
				devider = "&";
			}
		}
		return s + params;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getMenue() {
		return menue;
	}

	public void setMenue(String menue) {
		this.menue = menue;
	}
}
