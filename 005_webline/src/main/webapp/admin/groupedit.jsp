<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Group</title></head><body>
<h2>Group</h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<html:form action="/adminUserAction">
<html:hidden property="mode"/><html:hidden property="oldname"/>
<p>Name <html:text property="groupname"/></p>
<p>Description <html:text property="description"/></p>
<html:submit value="Save"/> <html:cancel value="Cancel"/>
</html:form>
</body></html>
