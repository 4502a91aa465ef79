<%@ page contentType="text/html; charset=UTF-8" isELIgnored="false" %>
<%@ taglib uri="/WEB-INF/external.tld" prefix="external" %>
<html>
<head><title>External document</title></head>
<body>
<form method="post" action="document.jsp">
<input type="hidden" name="appl" value="${param.appl}"/>
<input type="hidden" name="mode" value="create"/>
<external:assistant key="${param.appl}"/>
<table>
	<tr><td>Templates</td><td><select name="doclist">
	<external:listTemplates appl="${param.appl}">
		<option value="${filename}">${name}</option>
	</external:listTemplates>
	</select></td></tr>
	<tr><td>Status model</td><td><select name="statemodel">
	<external:listStatusModels>
		<option value="${filename}">${name}</option>
	</external:listStatusModels>
	</select></td></tr>
</table>
<external:selectTemplates/>
<input type="submit" name="ok" value="OK"/>
</form>
</body>
</html>
