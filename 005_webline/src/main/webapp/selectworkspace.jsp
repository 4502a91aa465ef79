<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Workspaces</title></head><body>
<h2>Workspaces</h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<html:form action="/selectWorkspaceAction">
<table class="list"><tr><th></th><th>Workspace</th><th>Description</th></tr>
<wl:WorkspaceList><tr><td><html:radio property="wsoid" value="${wsoid}"/></td><td>${name}</td><td>${description}</td></tr></wl:WorkspaceList>
</table>
<html:submit property="open" value="Open"/> <html:submit property="delete" value="Delete"/>
<wl:IsAdmin><html:submit property="new" value="New"/></wl:IsAdmin>
</html:form>
<p><wl:IsAdmin><a href="${ctx}/adminRestoreAction.do?open=true">Restore a workspace</a> |
<a href="${ctx}/adminUserAction.do?open=true">Users and groups</a> |</wl:IsAdmin>
<a href="${ctx}/adminUserpasswordAction.do?open=true">Password</a> | <a href="${ctx}/destroy">Log out</a></p>
</body></html>
