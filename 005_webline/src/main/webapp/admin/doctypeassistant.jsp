<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Document type assistant</title>
<wl:IncludeAdminBundle file="assistant"/></head><body>
<h2>Document type assistant</h2>
<p><wl:PluginAssistantList type="documenttypeassistants"><a href="${ctx}/doctypeAssistantAction.do?open=true&page=${url}">${name}</a> </wl:PluginAssistantList></p>
<logic:notEmpty name="doctypeAssistantForm" property="assistantpage">
<iframe src="${ctx}/plugins/${doctypeAssistantForm.map.assistantpage}" width="100%" height="300"></iframe></logic:notEmpty>
<h3>Parameter page</h3><wl:AssistantParampage/>
<h3>Chart properties</h3><wl:AssistantChartproperties/>
<form action="${ctx}/adminDoctypeAction.do" method="post"><input type="hidden" name="mode" value="create">
<p>Name <input name="name"> Type <input name="type"></p>
<p><textarea id="specification" name="specification" cols="100" rows="15"><bean:write name="doctypeAssistantForm" property="specification"/></textarea></p>
<input type="submit" value="Create document type"></form>
</body></html>
