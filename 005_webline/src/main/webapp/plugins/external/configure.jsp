<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/external.tld" prefix="external" %>
<html>
<head><title>External applications</title></head>
<body>
<external:configure>
<p id="saved">Settings saved.</p>
</external:configure>
<p><a href="admin.jsp">Back</a></p>
</body>
</html>
