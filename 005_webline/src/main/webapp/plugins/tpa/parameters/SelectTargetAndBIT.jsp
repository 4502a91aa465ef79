<%@ page contentType="text/html; charset=ISO-8859-1" import="java.io.File,org.w3c.dom.Element,org.w3c.dom.NodeList,de.cynotia.common.util.HTMLUtilities,de.cynotia.common.util.ParameterResourceBundle,de.cynotia.common.util.XMLUtilities,de.cynotia.webline.IItem,de.cynotia.webline.IWorkspace,de.cynotia.webline.ItemNotFoundException,de.cynotia.webline.client.beans.BeanLocator" %><%
	// Parameter page of the job document type of a procedures document (CreateExecGeneratorTask):
	// the target of the procedures to run and the test-management workspace and order of the job.
	String bitworkspace = request.getParameter("bitworkspace");
	String procedures = request.getParameter("procedures");
	String target = request.getParameter("target");
	String order = request.getParameter("headorder.oid");
	String name = "";
	String error = null;
	StringBuilder options = new StringBuilder();
	try {
		IWorkspace ws = BeanLocator.getUserContext(request).getWorkspace();
		IItem item = ws.findItem(procedures);
		name = item.getName();
		File script = new File(new File(ws.getSharedRoot(), item.getOID()), item.getName() + ".xml");
		NodeList targets = XMLUtilities.loadXMLDocument(script.getPath()).getDocumentElement().getElementsByTagName("target");
		for (int i = 0; i < targets.getLength(); i++) {
			String t = HTMLUtilities.escape(((Element) targets.item(i)).getAttribute("name"));
			options.append("<option" + (t.equals(target) ? " selected" : "") + " value=\"" + t + "\">" + t + "</option>");
		}
	}
	catch (ItemNotFoundException e) {
		error = ParameterResourceBundle.getBundle("de.cynotia.plugins.tpa.messages").getString("importprocedures.error.notfound", new String[] { procedures });
	}
	catch (Exception e) {
		error = e.getLocalizedMessage();
	}
%><html>
<head><title>Job parameters</title></head>
<body>
<form method="post">
<p>Workspace <%= HTMLUtilities.escape(bitworkspace == null ? "" : bitworkspace) %></p>
<p>Procedures <%= HTMLUtilities.escape(name) %></p>
<% if (error != null) { %><p class='error'><%= HTMLUtilities.escape(String.valueOf(error)) %></p><% } %>
<p>Target <select name="target"><%= options %></select></p>
<p>Order <input type="text" name="headorder.oid" value="<%= HTMLUtilities.escape(order == null ? "" : order) %>"></p>
</form>
</body></html>
