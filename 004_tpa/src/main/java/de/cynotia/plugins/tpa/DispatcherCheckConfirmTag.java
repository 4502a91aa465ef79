/*
 * A JSP tag that handles runaction requests in one of two ways. If the request parameter action
 * equals "run", ignoring case, it stores the runaction.jsp URL with the original query string in
 * the request attribute "url" and renders its body. Otherwise it forwards the request to
 * runaction.jsp with ok=OK added.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class DispatcherCheckConfirmTag extends SQSBodyTagSupport
{

   private static final long serialVersionUID = -4097632301321851969L;

   boolean forward = true;

   public int doStartTag() throws JspException
   {
      try
      {
         init();

         HttpServletRequest originalRequest = request;

         String action = request.getParameter("action");
         // A missing action parameter counts as empty and so leads to the forward branch.
         if (action == null)
            action = "";

         if (action.equalsIgnoreCase("run"))
         {
            // If the request has no query string, concatenation appends the text "null".
            String url = "/plugins/tpa/runaction.jsp?"+request.getQueryString();

            // expose the url and render the body
            request.setAttribute("url", url );
            return EVAL_BODY_INCLUDE; 
         }
         else
         {
            RequestDispatcher d=originalRequest.getRequestDispatcher("/plugins/tpa/runaction.jsp?ok=OK&"+request.getQueryString());
            d.forward(originalRequest, response);
         }
      }
      catch(Exception e)
      {
         // Any error is written out through writeError and the body is skipped.
         writeError(e);
         return SKIP_BODY; 
      }
      return SKIP_BODY;
   }
}
