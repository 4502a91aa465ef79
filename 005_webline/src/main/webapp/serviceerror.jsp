<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Error</title></head><body>
<h2>Error</h2>
<p class="error">${errormessage}</p>
</body></html>
