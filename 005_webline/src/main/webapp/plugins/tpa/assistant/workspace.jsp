<%@ include file="/WEB-INF/jspf/taglibs.jspf" %><%@ page import="de.cynotia.common.license.LicenseException, de.cynotia.plugins.tpa.WorkspaceConfigurator, de.cynotia.webline.UserContext, de.cynotia.webline.client.beans.BeanLocator, java.io.File" %><%
	// The workspace assistant of tpa: EditWorkspaceAction forwards here with the new workspace open.
	UserContext uc = BeanLocator.getUserContextBean(request).getUserContext();
	if (request.getParameter("configure") != null) {
		try {
			// as the plugins admin checks a plugin before it activates it
			uc.getServer().getRepository().loadPlugin(uc.getServer(), "tpa").checkLicense();
			pageContext.setAttribute("lines", new WorkspaceConfigurator().configure(uc, request));
		} catch (LicenseException e) {
			pageContext.setAttribute("refused", e.getLocalizedMessage());
		}
	}
	String[] templates = new File(uc.getWorkspace().getPluginRoot(), "tpa/samples").list();
	pageContext.setAttribute("templates", templates == null ? new String[0] : templates);
	pageContext.setAttribute("workspace", uc.getWorkspace().getName());
%><html><head><wl:Meta/><wl:CSS/><title>New workspace: test automation</title></head><body>
<h2>Test automation with the test-management server: <bean:write name="workspace"/></h2>
<logic:present name="refused"><p class="error"><bean:write name="refused"/></p></logic:present>
<logic:present name="lines">
<logic:iterate id="line" name="lines"><p class="error"><bean:write name="line"/></p></logic:iterate>
<logic:empty name="lines"><p>The workspace is set up.</p></logic:empty>
<p><a href="${ctx}/index.jsp">Open the workspace</a></p>
</logic:present>
<logic:notPresent name="lines">
<form method="post" action="${ctx}/plugins/tpa/assistant/workspace.jsp">
<input type="hidden" name="system" value="bit"/>
<p>Template <select name="template"><logic:iterate id="t" name="templates"><option><bean:write name="t"/></option></logic:iterate></select></p>
<p>Workspace key on the server <input type="text" name="wskey"/></p>
<p>Archive root on the server <input type="text" name="archiveroot"/></p>
<p>Archive root on the clients <input type="text" name="archiverootclient"/></p>
<p>Editor <input type="text" name="editor"/></p>
<p>Word <input type="text" name="word"/> Excel <input type="text" name="excel"/> PowerPoint <input type="text" name="powerpnt"/></p>
<p>Office version <select name="officeversion"><option></option><option>office97</option><option>office2000</option><option>officeXP</option><option>office2003</option><option>office2010</option></select></p>
<input type="submit" name="configure" value="Set up"/>
</form>
</logic:notPresent>
</body></html>
