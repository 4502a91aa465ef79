/*
 * Handles the steps of a document-type assistant by reading request flags, updating the form's
 * specification and assistantpage properties, then forwarding. The checks run in a fixed order:
 * open wins over opencontainer, which wins over next and then previous. With no flag the assistant
 * simply redisplays.
 */
package de.cynotia.webline.client;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DoctypeAssistantAction extends Action
{
	private static final ResourceBundle messages = ResourceBundle.getBundle("de.cynotia.webline.client.messages");

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		// Each flag counts as set when its parameter is present at all, whatever its value.
		boolean opencontainer = request.getParameter("opencontainer") != null;
		boolean open = request.getParameter("open") != null;
		boolean next = request.getParameter("next") != null;
		boolean previous = request.getParameter("previous") != null;

		String tn = request.getParameter("specification");

		// A missing specification becomes an empty string, so the form property is never left
		// null.
		if (tn == null) tn = "";

		PropertyUtils.setSimpleProperty(form, "specification", tn);

		if (open)
		{
			String page = request.getParameter("page");
			PropertyUtils.setSimpleProperty(form, "assistantpage", page);
			// The page value written to specification is replaced at once by the
			// admin.doctypes.template text, so opening always starts from that template.
			PropertyUtils.setSimpleProperty(form, "specification", page);
			PropertyUtils.setSimpleProperty(form, "specification", messages.getString("admin.doctypes.template"));
			return mapping.findForward("open");
		}
		if (opencontainer)
		{
			// The content URL reissues the same request with open=true added, so the container
			// page loads the assistant through the open branch with the original parameters,
			// including page.
			request.setAttribute("content", "doctypeAssistantAction.do?open=true&" + request.getQueryString());
			return mapping.findForward("opencontainer");
		}

		if (next)
		{
			PropertyUtils.setSimpleProperty(form, "assistantpage", request.getParameter("nextpage"));
			return mapping.findForward("open");
		}

		if (previous)
		{
			PropertyUtils.setSimpleProperty(form, "assistantpage", request.getParameter("previouspage"));
			return mapping.findForward("open");
		}

		return mapping.findForward("open");
	}

}
