<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Selection</title></head><body>
<iframe src="${ctx}/${content}" width="100%" height="600"></iframe>
</body></html>
