<%@ page contentType="text/html; charset=UTF-8" isELIgnored="false" %>
<%@ taglib uri="/WEB-INF/external.tld" prefix="external" %>
<html>
<head><title>External applications</title></head>
<body>
<h1>External applications</h1>
<form method="post" action="${pageContext.request.contextPath}/plugins/external/configure.jsp">
<external:admin>
<table>
	<tr><td>Office version</td><td><select name="officeversion">
		<option ${office97} value="office97">Office 97</option>
		<option ${office2000} value="office2000">Office 2000</option>
		<option ${officeXP} value="officeXP">Office XP</option>
		<option ${office2003} value="office2003">Office 2003</option>
	</select></td></tr>
	<tr><td>Word</td><td><input type="text" size="50" name="word.path" value="${wordpath}"/></td></tr>
	<tr><td>Excel</td><td><input type="text" size="50" name="excel.path" value="${excelpath}"/></td></tr>
	<tr><td>PowerPoint</td><td><input type="text" size="50" name="powerpoint.path" value="${powerpointpath}"/></td></tr>
</table>
<table>
	<tr><th>Key</th><th>File ending</th><th>Path to the application</th></tr>
	<external:adminOthers>
	<tr>
		<td><input type="text" size="8" name="appl${keynum}.key" value="${name}"/></td>
		<td><input type="text" size="8" name="appl${keynum}.file" value="${ending}"/></td>
		<td><input type="text" size="50" name="appl${keynum}.path" value="${path}"/></td>
	</tr>
	</external:adminOthers>
	<tr>
		<td><input type="text" size="8" name="new.key"/></td>
		<td><input type="text" size="8" name="new.file"/></td>
		<td><input type="text" size="50" name="new.path"/></td>
	</tr>
</table>
</external:admin>
<input type="submit" name="ok" value="Save"/>
</form>
<h2>All settings</h2>
<form method="post" action="${pageContext.request.contextPath}/plugins/external/configure.jsp">
<external:adminOld/>
<input type="submit" name="ok" value="Save"/>
</form>
</body>
</html>
