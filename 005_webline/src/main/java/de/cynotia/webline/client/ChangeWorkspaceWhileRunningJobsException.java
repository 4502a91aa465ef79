/*
 * Checked exception that carries an HTTP status alongside the usual message and cause. The status
 * defaults to 503 Service Unavailable. The five constructors only pass their arguments to
 * Exception and leave the status at that default until setHttpstatus changes it.
 */
package de.cynotia.webline.client;

import javax.servlet.http.HttpServletResponse;

public class ChangeWorkspaceWhileRunningJobsException extends Exception
    {
        private static final long serialVersionUID = 1L;
        /**
         * No constructor sets this field, so getHttpstatus returns 503 unless setHttpstatus was
         * called.
         */
        protected int httpstatus = HttpServletResponse.SC_SERVICE_UNAVAILABLE;
        
        public ChangeWorkspaceWhileRunningJobsException()
            {
            super();
            }

        public ChangeWorkspaceWhileRunningJobsException(String message)
            {
            super(message);
            }

        public ChangeWorkspaceWhileRunningJobsException(Throwable cause)
            {
            super(cause);
            }

        public ChangeWorkspaceWhileRunningJobsException(String message, Throwable cause)
            {
            super(message, cause);
            }

        public ChangeWorkspaceWhileRunningJobsException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace)
            {
            super(message, cause, enableSuppression, writableStackTrace);
            }

        public int getHttpstatus()
            {
            return httpstatus;
            }

        public void setHttpstatus(int httpstatus)
            {
            
            this.httpstatus = httpstatus;
            }
        
    }
