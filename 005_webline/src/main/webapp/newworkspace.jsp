<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>New workspace</title></head><body>
<h2>New workspace</h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<html:form action="/editWorkspaceAction">
<p>Name <html:text property="name"/></p>
<p>Description <html:textarea property="description"/></p>
<p>Assistant <html:select property="assistant"><html:option value="none">none</html:option>
<wl:PluginAssistantList type="other" all="true"><option value="${url}">${name}</option></wl:PluginAssistantList>
</html:select></p>
<html:submit value="Create"/> <html:cancel value="Cancel"/>
</html:form>
</body></html>
