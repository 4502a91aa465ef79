<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>New item</title></head><body>
<wl:ContainerInfo><h2>New ${selecteddoctypename} in ${path}</h2>
<form action="${ctx}/itemActionProperties.do" method="post">
<input type="hidden" name="containeroid" value="${containeroid}"><input type="hidden" name="doctypeoid" value="${selecteddoctypeoid}">
<input type="hidden" name="itemoid" value=""><input type="hidden" name="mode" value="${mode}">
<p>Name <input name="name"></p>
<p>Description <textarea name="description"></textarea></p>
<p>Parameters <textarea name="properties" cols="60"><queryparameter/></textarea></p>
<button type="submit" name="apply" value="true">Create</button> <button type="submit" name="ok" value="true">Create and run</button>
</form>
<iframe src="${parampage}" width="100%" height="300"></iframe>
</wl:ContainerInfo>
</body></html>
