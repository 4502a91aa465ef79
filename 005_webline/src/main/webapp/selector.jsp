<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Selection</title></head><body>
<p><a href="${ctx}/selectorTreeAction.do?openfs=true">File system</a> | <a href="${ctx}/selectorTreeAction.do?openproject=true">Project</a>
| <a href="${ctx}/selectorTreeAction.do?openreports=true">Reports</a> | <a href="${ctx}/selectorTreeAction.do?opentemplates=true">Templates</a>
| <a href="${ctx}/selectorTreeAction.do?openplugins=true">Plugins</a></p>
<h2><bean:write name="selectorTreeForm" property="selectorarea" ignore="true"/></h2>
<p>Selected: <bean:write name="selectorTreeForm" property="selectedvalue" ignore="true"/></p>
<logic:present name="selectortreemodel" scope="session">
<wl:FileTree>
<div<logic:equal name="selected" value="true"> class="selected"</logic:equal>><a href="${ctx}/selectorTreeAction.do?expand=${oid}">+</a> <a href="${ctx}/selectorTreeAction.do?select=${oid}">${name}</a></div>
<wl:FileTreeNode treenodeoid="${oid}"><div<logic:equal name="selected" value="true"> class="selected"</logic:equal>><a href="${ctx}/selectorTreeAction.do?expand=${oid}">+</a> <a href="${ctx}/selectorTreeAction.do?select=${oid}">${name}</a></div></wl:FileTreeNode>
</wl:FileTree>
</logic:present>
</body></html>
