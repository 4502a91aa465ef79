/*
 * Exposes each non-Office application configured in the external plugin to the tag body, one
 * application per body pass, as the request attributes name, ending, path and keynum. doStartTag
 * scans the plugin's property names. For every key that ends in ".path" and does not start with
 * word, excel or powerpoint, it stores the app key, its ".file" value and its ".path" value in
 * three parallel lists. setApplication advances the three iterators in step. doStartTag calls it
 * once, then doAfterBody calls it once per further entry, so the body repeats until the lists run
 * out, in the order propertyNames yields.
 */
package de.cynotia.plugins.external;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.jsp.JspException;

public class AdminOthersTag extends SQSBodyTagSupport {
	private static final long serialVersionUID = 1L;

	Iterator<String> names;

	Iterator<String> endings;

	Iterator<String> paths;

	int i;

	public int doStartTag() throws JspException {
		try {
			init();

			UserContext user = BeanLocator.getUserContext(request);
			ExternalPlugin plg = (ExternalPlugin) user.getPlugin("external")
					.getPluginClass();

			Enumeration props = plg.propertyNames();

			Vector<String> keyVec = new Vector<String>();
			Vector<String> fileVec = new Vector<String>();
			Vector<String> pathVec = new Vector<String>();

			// collect all applications except the Office ones
			while (props.hasMoreElements()) {
				String key = (String) props.nextElement();
				if (key.endsWith(".path") && !(key.startsWith("word"))
						&& !(key.startsWith("excel"))
						&& !(key.startsWith("powerpoint"))) {
					// The app key is the text before the first dot, so "viewer.path" gives
					// "viewer"; the file value is null when no "viewer.file" property exists.
					String appKey = key.substring(0, key.indexOf('.'));
					String file = plg.getProperty(appKey + ".file");
					String path = plg.getProperty(appKey + ".path");
					keyVec.add(appKey);
					fileVec.add(file);
					pathVec.add(path);
				}
			}
			names = keyVec.iterator();
			endings = fileVec.iterator();
			paths = pathVec.iterator();
			i = 0;
			if (names.hasNext()) {
				setApplication();
				return EVAL_BODY_INCLUDE;
			}
			return SKIP_BODY;
		} catch (Exception e) {
			super.writeError(e);
			return SKIP_BODY;
		}
	}

	private void setApplication() {
		String name = names.next();
		String ending = endings.next();
		String path = paths.next();
		request.setAttribute("name", name);
		request.setAttribute("ending", ending);
		request.setAttribute("path", path);
		// keynum numbers the entries as strings from "0", so the second pass sees "1".
		request.setAttribute("keynum", "" + i);
		i++;
	}

	public int doAfterBody() {
		if (names.hasNext()) {
			setApplication();
			return EVAL_BODY_AGAIN;
		}
		// Drops the iterators once the last entry has been shown.
		names = null;
		endings = null;
		paths = null;
		return SKIP_BODY;
	}

}
