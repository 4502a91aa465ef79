<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>User</title></head><body>
<h2>User</h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<html:form action="/adminUserAction">
<html:hidden property="mode"/><html:hidden property="oldname"/>
<p>Name <html:text property="username"/></p>
<p>Description <html:text property="description"/></p>
<p>Password <html:password property="password"/> repeated <html:password property="passwordrepetition"/></p>
<p>Groups <logic:iterate id="g" name="adminUsersForm" property="allgroups" type="java.lang.String"><html:multibox property="groups" value="${g}"/>${g} </logic:iterate></p>
<html:submit value="Save"/> <html:cancel value="Cancel"/>
</html:form>
</body></html>
