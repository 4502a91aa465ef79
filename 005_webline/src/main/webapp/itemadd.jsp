<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>New item</title></head><body>
<%@ include file="/WEB-INF/jspf/parameters.jspf" %>
<wl:ContainerInfo><h2>New ${selecteddoctypename} in ${path}</h2>
<form action="${ctx}/itemActionProperties.do" method="post" onsubmit="return takeParameters(this)">
<input type="hidden" name="containeroid" value="${containeroid}"><input type="hidden" name="doctypeoid" value="${selecteddoctypeoid}">
<input type="hidden" name="itemoid" value=""><input type="hidden" name="mode" value="${mode}">
<p>Name <input name="name"></p>
<p>Description <textarea name="description"></textarea></p>
<input type="hidden" name="properties" value="<queryparameter/>">
<button type="submit" name="apply" value="true">Create</button> <button type="submit" name="ok" value="true">Create and run</button>
</form>
<iframe id="parameterpage" src="${parampage}" width="100%" height="300"></iframe>
</wl:ContainerInfo>
</body></html>
