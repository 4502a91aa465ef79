/*
 * Iterates over the execution events of the Ant process attached to the workspace item whose id is
 * the 'itemoid' request parameter, evaluating the body once per event. setBuildEvent exposes the
 * next event through setInfo as page attributes. It also sets request attributes for the project,
 * target, target description, task and HTML message. With headonly left at its default of true,
 * only the first event is shown: mListIndex is raised after each pass, and any index above zero
 * stops the loop.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.webline.ExecutionEvent;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.ant.AntRunner;
import de.cynotia.webline.ant.AntTable;
import de.cynotia.webline.client.beans.BeanLocator;

import java.util.Iterator;

import javax.servlet.jsp.JspException;

/**
 * lists all buildlog infos
 * 
 */
public class BuildEventListTag extends BeanTag {

  Iterator<ExecutionEvent> mList = null;
  int mListIndex = 0;
  boolean mHeadOnly = true;
  public static final long serialVersionUID = 1L;


  @Override
  public int doStartTag() throws JspException {
    init();
    UserContext userContext = BeanLocator.getUserContextBean(request).getUserContext();
    String docUid = request.getParameter("itemoid");
    IWorkspace ws = userContext.getWorkspace();

    AntRunner ar;
    try {
      ar = AntTable.getProcess( ws.findItem( docUid ) );
      // A null process skips the body.
      if( ar == null )
        return SKIP_BODY;

      mList = ar.events();
      mListIndex=0;
      if( setBuildEvent() ){
        request.setAttribute("isfirst","true");
        return EVAL_BODY_INCLUDE; 
      }
      return SKIP_BODY;
    } catch (Exception e) {
        // Failures inside the try skip the body silently; the user-context lookup above the try is
        // not covered.
        return SKIP_BODY;
    }
  }

  private boolean setBuildEvent(){
    if( mHeadOnly && mListIndex > 0 )
      return false;

    if( mList.hasNext() )
    {
      ExecutionEvent e = mList.next();
      // A null event ends the iteration just like an exhausted iterator.
      if(e==null)
        return false;
      setInfo(ExecutionEvent.class.getName(), e);
      request.setAttribute( "projectname", e.getProjectName() );
      request.setAttribute( "targetname", e.getTargetName() );
      request.setAttribute( "targetdescription", e.getTargetDescription() );
      request.setAttribute( "taskname", e.getTaskName() );
      request.setAttribute( "htmlmessage", e.getHtmlmessage() );
      return true;
    }
    return false;
  }

  @Override
  public int doAfterBody() throws JspException {
    try{
      mListIndex++;
      if(setBuildEvent()){
        request.setAttribute("isfirst","false");
        return EVAL_BODY_AGAIN;
      }
      mList = null;
      return SKIP_BODY;
    } catch (Exception e) {
      mList = null;
      return SKIP_BODY;
    }
  }

  public boolean isHeadonly() {
    return mHeadOnly;
  }

  public void setHeadonly(boolean headonly) {
    mHeadOnly = headonly;
  }
  


}
