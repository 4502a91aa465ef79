/*
 * Iterates over the status strings found in the request attribute 'statusmsg' and evaluates the
 * tag body once per string. Before each pass, setBackupStatusItem wraps the next string in a
 * BackupStatusBean and stores it as request attribute 'status'. It also copies the bean's getter
 * values into page attributes. The request attribute 'isfirst' is 'true' for the first pass and
 * 'false' afterwards.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.client.beans.BackupStatusBean;

import java.util.Iterator;
import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 * lists all backup info messages (ws backups)
 * 
 */
public class BackupStatusTag extends BeanTag{

  Iterator<String> wsList = null;
  public static final long serialVersionUID = 1L;
  
  @Override
  public int doStartTag() throws JspException {
    try {
      init();
      // A missing 'statusmsg' attribute throws here and surfaces as a JspException.
      wsList = ( (Vector<String>)request.getAttribute("statusmsg") ).iterator();
      if( setBackupStatusItem() ){
        request.setAttribute("isfirst","true");
        return EVAL_BODY_INCLUDE; 
      }
      wsList = null;
      return SKIP_BODY; 
    } catch (Exception e) {
        throw new JspException( e.getLocalizedMessage() );
    }
  }
  boolean setBackupStatusItem(){
    if( wsList.hasNext() )
    {
      String ws = wsList.next();
      BackupStatusBean o = new BackupStatusBean();
      o.setStatus(ws);
      request.setAttribute("status", o);
      setInfo(BackupStatusBean.class.getName(), o);
      return true;
    }
    return false;
  }

  @Override
  public int doAfterBody() throws JspException {
    try{
      if(setBackupStatusItem() ){
        request.setAttribute("isfirst","false");
        return EVAL_BODY_AGAIN;
      }
      return SKIP_BODY;
    } catch (Exception e) {
        throw new JspException( e.getLocalizedMessage() );
    }
  }
  
}
