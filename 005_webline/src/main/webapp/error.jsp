<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Error</title></head><body>
<h2>Error</h2>
<p class="error">The request could not be carried out (${param.error}).</p>
<logic:present name="errormessage"><p class="error">${errormessage}</p></logic:present>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<p><a href="${ctx}/index.jsp">Back</a> | <a href="${ctx}/selectWorkspaceAction.do?select=true">Workspaces</a></p>
</body></html>
