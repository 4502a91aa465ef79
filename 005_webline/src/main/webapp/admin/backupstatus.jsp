<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Backup</title></head><body>
<h2>Backup</h2>
<ul><wl:BackupStatus><li>${status}</li></wl:BackupStatus></ul>
<form action="${ctx}/adminBackupStatusAction.do" method="post"><input type="submit" name="ok" value="OK"></form>
</body></html>
