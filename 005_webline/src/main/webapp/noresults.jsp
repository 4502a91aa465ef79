<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>No results</title></head><body>
<wl:ItemInfo><h2>${name}</h2>
<p>There are no results of this item yet.</p>
<p><a href="${ctx}${updatelink}">Run</a></p></wl:ItemInfo>
</body></html>
