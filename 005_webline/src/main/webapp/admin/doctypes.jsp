<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Document types</title></head><body>
<h2>Document types</h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<html:form action="/adminDoctypeAction">
<table class="list"><tr><th></th><th>Document type</th><th>Type</th><th>Description</th></tr>
<wl:DocumentTypeList><tr><td><input type="radio" name="doctypeoid" value="${oid}"></td><td>${name}</td><td>${type}</td><td>${description}</td></tr></wl:DocumentTypeList>
</table>
<html:submit property="edit" value="Edit"/> <html:submit property="delete" value="Delete"/>
<html:submit property="new" value="New"/> <html:submit property="newtemplate" value="New template"/>
<html:submit property="usetemplates" value="Use templates"/> <html:submit property="canceltemplates" value="Do not use templates"/>
<html:cancel value="Back"/>
</html:form>
<p><a href="${ctx}/doctypeAssistantAction.do?opencontainer=true">Assistant</a></p>
</body></html>
