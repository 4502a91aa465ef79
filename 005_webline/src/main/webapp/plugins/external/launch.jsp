<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/external.tld" prefix="external" %>
<html>
<head><title>External application</title></head>
<body>
<external:launch/>
</body>
</html>
