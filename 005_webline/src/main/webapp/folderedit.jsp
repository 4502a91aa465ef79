<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Folder</title></head><body>
<wl:ContainerInfo><h2>Folder in ${path}</h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<html:form action="/containerAction">
<input type="hidden" name="containeroid" value="${containeroid}"><html:hidden property="mode"/>
<p>Name <html:text property="name"/></p>
<p>Description <html:textarea property="description"/></p>
<p>Type <html:select property="type"><html:option value="folder">folder</html:option><html:option value="activity">activity</html:option><html:option value="process">process</html:option></html:select></p>
<html:submit property="save" value="Save"/> <html:cancel value="Cancel"/>
</html:form></wl:ContainerInfo>
</body></html>
