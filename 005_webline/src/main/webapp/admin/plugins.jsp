<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Plugins</title></head><body>
<h2>Plugins</h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<html:form action="/adminPluginAction">
<table class="list"><tr><th>Active</th><th>Plugin</th><th>Description</th></tr>
<wl:PluginList allplugins="true"><tr><td><html:multibox property="activeplugins" value="${name}"/></td><td>${displayname}</td><td>${description}</td></tr></wl:PluginList>
</table>
<html:submit property="ok" value="Save"/> <html:cancel value="Cancel"/>
</html:form>
<p>Administration: <wl:PluginAssistantList type="adminassistants"><a href="${ctx}/adminPluginAction.do?admin=true&assistantid=${id}">${name}</a> </wl:PluginAssistantList></p>
</body></html>
