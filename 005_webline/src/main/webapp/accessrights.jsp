<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Access rights</title></head><body>
<h2>Access rights of ${base.name}</h2>
<html:form action="/accessRightsAction">
<input type="hidden" name="objectoid" value="${base.oid}">
<table class="list"><tr><th>Group</th><th>Read</th><th>Edit</th><th>Delete</th><th>Maintenance</th></tr>
<logic:iterate id="g" name="accessRightsForm" property="groups" type="java.lang.String"><tr><td>${g}</td>
<td><html:multibox property="groupread" value="${g}"/></td><td><html:multibox property="groupedit" value="${g}"/></td>
<td><html:multibox property="groupdelete" value="${g}"/></td>
<td><logic:equal name="accessRightsForm" property="maintenancedisabled" value="false"><html:multibox property="groupmaintenance" value="${g}"/></logic:equal></td></tr>
</logic:iterate>
<tr><th>User</th><th>Read</th><th>Edit</th><th>Delete</th><th>Maintenance</th></tr>
<logic:iterate id="u" name="accessRightsForm" property="users" type="java.lang.String"><tr><td>${u}</td>
<td><html:multibox property="userread" value="${u}"/></td><td><html:multibox property="useredit" value="${u}"/></td>
<td><html:multibox property="userdelete" value="${u}"/></td>
<td><logic:equal name="accessRightsForm" property="maintenancedisabled" value="false"><html:multibox property="usermaintenance" value="${u}"/></logic:equal></td></tr>
</logic:iterate>
</table>
<html:submit property="save" value="Save"/> <html:cancel value="Cancel"/>
</html:form>
</body></html>
