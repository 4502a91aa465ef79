/*
 * Includes its body depending on the clip attribute and on whether the user's clipboard holds an
 * object.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;

import javax.servlet.jsp.JspException;

public class ClipboardAvailableTag extends SQSBodyTagSupport {

  String clip = null;
  private static final long serialVersionUID = 1L;

  @Override
  public int doStartTag() throws JspException {
    try {
      super.init();
      
      boolean yes = true;
      
      UserContext uc = BeanLocator.getUserContextBean(request).getUserContext();
      
      // yes is always true, so an unset clip includes the body unconditionally.
      if ( yes && clip == null){
        return EVAL_BODY_INCLUDE;
      }

      // Otherwise the body shows when the parsed flag matches the clipboard state. 'true' needs an
      // object, while 'false' or any other text, which parses as false, needs an empty clipboard.
      if( Boolean.parseBoolean(clip) == ( uc.getClipboardObject() != null) ){
        return EVAL_BODY_INCLUDE;
      }

      return SKIP_BODY;
    } catch (Exception e) {
        super.writeError(e);
        return SKIP_BODY;
    }
  }

  public String getClip() {
    return clip;
  }

  public void setClip(String val) {
    this.clip = val;
  }

}
