<%@ page contentType="text/html; charset=ISO-8859-1" %><%@ taglib uri="/WEB-INF/tpa.tld" prefix="tpa" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><tpa:dispatcherCheckConfirm><html>
<head><title>Run</title></head>
<body>
<bean:parameter id="objecttype" name="objecttype" value=""/><bean:parameter id="objectid" name="objectid" value=""/>
<p>Start a run of <bean:write name="objecttype"/> <bean:write name="objectid"/>?</p>
<form method="post" action="<%= request.getContextPath() %><bean:write name="url"/>">
<input type="submit" name="ok" value="OK">
</form>
</body></html></tpa:dispatcherCheckConfirm>
