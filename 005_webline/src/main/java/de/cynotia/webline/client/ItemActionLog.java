package de.cynotia.webline.client;

import de.cynotia.webline.AccessControlException;
import de.cynotia.webline.ExecutionEvent;
import de.cynotia.webline.IItem;
import de.cynotia.webline.client.beans.BeanLocator;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Shows the log of the current item, to a user who may read it: reads its log.bin (user, start
 * time, then the events up to the end marker of priority -1) into the request attribute "log" for
 * the Log tag, which takes its filters from this action's ItemActionLogForm. No log yet gives an
 * empty list.
 */
public class ItemActionLog extends ItemActionBase {

	public ActionForward itemActionExecute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		List<ExecutionEvent> events = new ArrayList<ExecutionEvent>();
		IItem item = BeanLocator.getItem(request);
		if (!item.hasReadAccessInherited(BeanLocator.getUserContextBean(request).getUser())) throw new AccessControlException();
		File logbin = new File(item.getItemDir(), "log.bin");
		if (logbin.exists()) {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(logbin));
			try {
				in.readObject();
				in.readLong();
				ExecutionEvent event = null;
				while (event == null || event.getPriority() != -1) {
					event = (ExecutionEvent) in.readObject();
					events.add(event);
				}
			} catch (EOFException e) {
				// a run still writing has no end marker yet
			} finally {
				in.close();
			}
		}
		request.setAttribute("log", events);
		return mapping.findForward("ok");
	}
}
