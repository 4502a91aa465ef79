<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Restore</title></head><body>
<h2>Restore a workspace</h2>
<html:form action="/adminRestoreAction">
<p>Backup file on the server <html:text property="file" size="60"/></p>
<html:submit value="Restore"/> <html:cancel value="Cancel"/>
</html:form>
</body></html>
