<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Password</title></head><body>
<h2>Change your password</h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<logic:equal parameter="changed" value="true"><p>The password has been changed.</p></logic:equal>
<html:form action="/adminUserpasswordAction">
<p>Password <html:password property="password"/> repeated <html:password property="passwordrepetition"/></p>
<html:submit value="Change"/>
</html:form>
<p><a href="${ctx}/index.jsp">Back</a></p>
</body></html>
