<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/external.tld" prefix="external" %>
<html>
<head><title>External document</title></head>
<body>
<form method="post" action="document.jsp">
<external:networkStorageDocument>
<external:networkStorageInfo noStorage="false"/>
<external:networkTemplateSource/>
<external:networkTemplate/>
<external:networkStates/>
</external:networkStorageDocument>
<external:selectFilesystemDocument/>
<external:comment/>
<input type="submit" name="ok" value="OK"/>
</form>
</body>
</html>
