<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Users and groups</title></head><body>
<h2>Users and groups</h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<html:form action="/adminUserAction"><input type="hidden" name="mode" value="user">
<p>User <html:select property="username"><html:options property="allusers"/></html:select>
<html:submit property="new" value="New"/> <html:submit property="edit" value="Edit"/> <html:submit property="delete" value="Delete"/></p>
</html:form>
<html:form action="/adminUserAction"><input type="hidden" name="mode" value="group">
<p>Group <html:select property="groupname"><html:options property="allgroups"/></html:select>
<html:submit property="new" value="New"/> <html:submit property="edit" value="Edit"/> <html:submit property="delete" value="Delete"/></p>
</html:form>
<table class="list"><tr><th>User</th><th>Description</th></tr>
<wl:UserList><tr><td>${name}</td><td>${description}</td></tr></wl:UserList>
<tr><th>Group</th><th>Description</th></tr>
<wl:GroupList><tr><td>${name}</td><td>${description}</td></tr></wl:GroupList>
</table>
<html:form action="/adminUserAction"><html:cancel value="Back"/></html:form>
</body></html>
