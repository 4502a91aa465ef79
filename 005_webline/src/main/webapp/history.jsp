<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%@ page import="java.util.Map,de.cynotia.webline.IItem,de.cynotia.webline.client.beans.BeanLocator" %>
<html><head><wl:Meta/><wl:CSS/><title>History</title></head><body>
<wl:ItemInfo><h2>${name}</h2>
<p><a href="${baseurl}/item.html">Latest result</a></p>
<ul>
<% IItem item = BeanLocator.getUserContextBean(request).getWorkspace().findItem(request.getParameter("itemoid"));
for (Map.Entry<String, String> e : item.getHistoryEntries().entrySet()) { %>
<li><a href="${baseurl}/.history/<%= e.getKey() %>/item.html"><%= e.getValue() %></a></li>
<% } %>
</ul></wl:ItemInfo>
</body></html>
