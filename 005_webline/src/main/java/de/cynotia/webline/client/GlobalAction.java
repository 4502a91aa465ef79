/*
 * Routes a global navigation request: a selectworkspace parameter of any value leads to the
 * workspace selection page, and its absence leads home. Any failure is logged at severe level
 * under the client logger name and sent to the unhandlederror forward.
 */
package de.cynotia.webline.client;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GlobalAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		try
		{
			boolean selectworkspace = request.getParameter("selectworkspace") != null;

			if (selectworkspace) { return mapping.findForward("selectworkspace"); }

			return mapping.findForward("home");
		}

		catch (Throwable ex)
		{
			Logger.getLogger("de.cynotia.webline.client").severe(ex.getLocalizedMessage());
			return mapping.findForward("unhandlederror");

		}
	}
}
