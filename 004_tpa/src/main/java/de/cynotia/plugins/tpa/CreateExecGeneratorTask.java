/*
 * Ant task that registers a job document type for the repository item referenced by the build
 * project, replacing any existing job of the same name. It reads the usercontext and item
 * references, deletes an existing type named after the item plus " (Job)", then builds generator
 * XML whose parameters point at the workspace and the item's OID and whose @update target runs the
 * item's procedures with target run. If the old type cannot be deleted, nothing is created; any
 * other failure becomes a BuildException with a fixed message.
 */
package de.cynotia.plugins.tpa;

import de.cynotia.tcp.ant.tasks.TCPTask;
import de.cynotia.webline.IDocumentType;
import de.cynotia.webline.IItem;
import de.cynotia.webline.IWorkspace;
import de.cynotia.webline.UserContext;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Ant task to create a document generator (a "job") that runs the 
 * procedures of the current repository item 
 */
public class CreateExecGeneratorTask extends TCPTask {

    /**
     * Written into the generator's roles attribute; Ant sets it through setRoles from a roles
     * attribute, and it stays empty otherwise.
     */
    String roles = "";

    public void execute() throws BuildException {

        try {
            Project p = getOwningTarget().getProject();
            // Both references must already be registered on the project; a missing one leads to
            // the BuildException below.
            UserContext uc = (UserContext) p.getReference("usercontext");
            IWorkspace ws = uc.getWorkspace();
            IItem item = (IItem) p.getReference("item");
            String gname = item.getName() + " (Job)";
            IDocumentType gen = null;
            // A failed lookup leaves gen null, so creation goes ahead as if no job existed.
            try {
            	gen = ws.findDocumentTypeByName(gname);
            }
            catch (Exception e1) {
            	// we definitely ignore exceptions when searching the 
            	// to be created document type 
            }
            boolean ok = true;
            if (gen != null) {
                try {
                    ws.deleteDocumentType(gen);
                }
                catch (Exception e) {
                	// cannot delete existing document type - 
                	// do not create a new one
                    ok = false;
                }
            }
            // Example: for an item named Smoke, the type "Smoke (Job)" is built only if no such
            // type existed or the old one was deleted.
            if (ok) {
	            DocumentBuilder builder = DocumentBuilderFactory
	                    .newInstance().newDocumentBuilder();
	            Document doc = builder.newDocument();
	
	            Element rootElement = doc.createElement("generator");
	            doc.appendChild(rootElement);
	            // These text nodes hold only indentation whitespace so the generated XML stays
	            // readable.
	            rootElement.appendChild(doc.createTextNode("\n\t"));
	            rootElement.setAttribute("name", item.getName() + " (Job)");
	            rootElement.setAttribute("type", "tpa");
	            rootElement.setAttribute("roles", getRoles());
	
	            Element propsElem = (Element) rootElement.appendChild(doc.createElement("properties"));
	            propsElem.appendChild(doc.createTextNode("\n\t\t"));
	
	            Element paramsElem = (Element) propsElem.appendChild(doc.createElement("parameters"));
	            // The ${plugins} placeholder is written into the document unexpanded.
	            paramsElem.setAttribute("src", "${plugins}/tpa/parameters/SelectTargetAndBIT.jsp");
	            paramsElem.appendChild(doc.createTextNode("\n\t\t\t"));
	
	            Element queryElem = (Element) paramsElem.appendChild(doc.createElement("query"));
	            queryElem.appendChild(doc.createTextNode("\n\t\t\t"));
	            queryElem.setAttribute("name", "bitworkspace");
	            queryElem.setAttribute("value", ws.getName());
	
	            queryElem = (Element) paramsElem.appendChild(doc.createElement("query"));
	            queryElem.appendChild(doc.createTextNode("\n\t\t\t"));
	            queryElem.setAttribute("name", "procedures");
	            queryElem.setAttribute("value", item.getOID());
	
	            rootElement.appendChild(doc.createTextNode("\n\t"));
	
	            Element targetElem = (Element) rootElement.appendChild(doc.createElement("target"));
	            targetElem.appendChild(doc.createTextNode("\n\t\t"));
	            targetElem.setAttribute("name", "@update");
	            Element runProcsElem = (Element) targetElem.appendChild(doc.createElement("runprocedures"));
	            runProcsElem.setAttribute("oid", item.getOID());
	            runProcsElem.setAttribute("target", "run");
	            targetElem.appendChild(doc.createTextNode("\n\t"));
	            rootElement.appendChild(doc.createTextNode("\n\t"));
	            rootElement.appendChild(doc.createTextNode("\n"));
	
	            ws.addDocumentTypeFromXML(doc, true);
	        } 
        } catch (Exception e) {
            // The original exception is not attached, so only the fixed message reaches the build.
            throw new BuildException("Failed to create corresponding job");
        }
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }
}
