<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Restore</title></head><body>
<h2>Restore</h2>
<ul><wl:RestoreStatus><li>${status}</li></wl:RestoreStatus></ul>
<form action="${ctx}/adminRestoreStatusAction.do" method="post"><input type="submit" name="ok" value="OK"></form>
</body></html>
