package de.cynotia.webline.client;

import de.cynotia.webline.IWorkspace;

import java.util.Iterator;

import org.apache.struts.action.ActionForm;

/**
 * Action form wrapper for selecting and ordering a workspace.
 * 
 */
public class SelectWorkspaceForm extends ActionForm {

    private static final long serialVersionUID = 1L;

    /**
     * Holds a one-pass iterator, so a page can list the workspaces only once per request.
     */
    Iterator<IWorkspace> workspaces = null;

    String wsoid = null;
    
    /**
     * Defaults to false; the action reads the request parameter, not this field.
     */
    Boolean opengraph = false;
    
    

	public Boolean getOpengraph() {
		return opengraph;
	}

	public void setOpengraph(Boolean opengraph) {
		this.opengraph = opengraph;
	}

	/**
     * get the workspaces
     * 
     * @return the workspaces
     */
    public Iterator<IWorkspace> getWorkspaces() {
        return workspaces;
    }

    /**
     * Set the workspaces.
     * 
     * @param aWorkspaces
     *            workspaces to set
     */
    public void setWorkspaces(Iterator<IWorkspace> aWorkspaces) {
        // The iterator is kept as given, so reading it elsewhere advances the same position.
        workspaces = aWorkspaces;
    }

    /**
     * get the selected workspace id
     * 
     * @return the wsoid
     */
    public String getWsoid() {
        return wsoid;
    }

    /**
     * set the workspace id
     * 
     * @param aWsoid
     *            the selected workspace id to set
     */
    public void setWsoid(String aWsoid) {
        wsoid = aWsoid;
    }
}
