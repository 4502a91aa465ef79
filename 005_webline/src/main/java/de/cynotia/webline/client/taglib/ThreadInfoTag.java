/*
 * Looks up the item named by the itemoid request parameter in the user's workspace and asks
 * AntTable for its AntRunner. It puts that runner's user and start date into the user and
 * startdate page attributes, or a question mark into both when AntTable returns null.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.NotFoundException;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.ant.AntRunner;
import de.cynotia.webline.ant.AntTable;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.repository.RepositoryException;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;

public class ThreadInfoTag extends BeanTag {
	public static final long serialVersionUID = 1l;
	
	

	public int doStartTag() throws JspException {
		init();

		String selectedItemOID = request.getParameter("itemoid");
		
		UserContext usercontext = BeanLocator.getUserContextBean(request).getUserContext();
       
		try {
			IWorkspace ws = usercontext.getWorkspace();
			AntRunner ant = AntTable.getProcess(ws.findItem(selectedItemOID));
			if (ant != null) {
				pageContext.setAttribute("user", ant.getUser());
				pageContext.setAttribute("startdate", ant.getStartdate());                                
			} else {
				pageContext.setAttribute("user", "?");
				pageContext.setAttribute("startdate", "?");				
			}
		} catch (NotFoundException e) {
			// An unknown item forwards to error.jsp with error=5 and returns SKIP_PAGE, so the
			// rest of the page is not evaluated; failures of the forward itself are ignored.
			RequestDispatcher view = request
					.getRequestDispatcher("/error.jsp?error=5");
			try {
				view.forward(request, response);
			} catch (IOException ex) {
			} catch (ServletException ex) {
			}
			return SKIP_PAGE;
		} catch (RepositoryException e) {
		}
		
		// A RepositoryException also ends up here, leaving user and startdate unset while the body
		// still runs.
		return EVAL_BODY_INCLUDE;
	}


	 

}
