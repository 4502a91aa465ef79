<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Backup</title></head><body>
<h2>Back up the workspace</h2>
<html:form action="/adminBackupAction">
<p>Folder on the server <html:text property="folder" size="60"/></p>
<html:submit value="Back up"/> <html:cancel value="Cancel"/>
</html:form>
</body></html>
