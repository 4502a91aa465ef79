/*
 * Includes the JSP body only when the current item's read, edit and delete access for the current
 * user match the expected values given as tag attributes. doStartTag takes the item from the
 * request's ItemBean and the user from the UserContextBean. Each attribute that is set narrows the
 * result, and unset attributes are ignored. The ignoresystem flag is passed on to all three access
 * checks.
 */
package de.cynotia.webline.client.taglib;

import de.cynotia.common.web.taglib.SQSBodyTagSupport;
import de.cynotia.webline.IItem;
import de.cynotia.webline.UserContext;
import de.cynotia.webline.client.beans.BeanLocator;
import de.cynotia.webline.client.beans.ItemBean;
import de.cynotia.webline.client.beans.UserContextBean;
import de.cynotia.webline.userdb.IUser;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class ItemAccessTag extends SQSBodyTagSupport {

  String read = null;
  String edit = null;
  String delete = null;
  boolean ignoreSystem = false;

  private static final long serialVersionUID = 1L;

  public ItemAccessTag() {
    super();
  }

  public int doStartTag() throws JspException {
    try {
      init();
      boolean doEval = true;
      UserContextBean ucb = BeanLocator.getUserContextBean(request);
      ItemBean ib = BeanLocator.getItemBean(request);
      UserContext uc = ucb.getUserContext();
      IItem item = ib.getItem();
      IUser user = uc.getUser();
      // Boolean.parseBoolean yields true only for "true" in any letter case, so any other value
      // requires that the access be absent. For example, read="true" with edit="no" renders the
      // body only for a user who may read but not edit.
      doEval = doEval
        && (read == null || Boolean.parseBoolean(read) == item.hasReadAccess(
          user, isIgnoresystem()));
      doEval = doEval
        && (edit == null || Boolean.parseBoolean(edit) == item.hasEditAccess(
          user, isIgnoresystem()));
      doEval = doEval
        && (delete == null || Boolean.parseBoolean(delete) == item
          .hasDeleteAccess(user, isIgnoresystem()));
      if (doEval)
        return Tag.EVAL_BODY_INCLUDE;
      else
        return Tag.SKIP_BODY;
    }
    catch (Exception e) {
      // Any failure, such as a missing bean, is reported through writeError and the body is
      // skipped, so the page does not fail.
      super.writeError(e);
      return SKIP_BODY;
    }
  }

  public boolean isIgnoresystem() {

    return ignoreSystem;
  }

  public void setIgnoresystem(boolean ignoresystem) {

    this.ignoreSystem = ignoresystem;
  }

  /**
   * @return the delete
   */
  public String getDelete() {

    return delete;
  }

  /**
   * @param delete
   *          the delete to set
   */
  public void setDelete(String delete) {

    this.delete = delete;
  }

  /**
   * @return the edit
   */
  public String getEdit() {

    return edit;
  }

  /**
   * @param edit
   *          the edit to set
   */
  public void setEdit(String edit) {

    this.edit = edit;
  }

  /**
   * @return the read
   */
  public String getRead() {

    return read;
  }

  /**
   * @param read
   *          the read to set
   */
  public void setRead(String read) {

    this.read = read;
  }
}
