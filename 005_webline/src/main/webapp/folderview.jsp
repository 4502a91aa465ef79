<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Folder</title></head><body>
<table width="100%"><logic:present name="treemodel" scope="session"><wl:FrameSize/></logic:present><tr>
<td valign="top"><logic:present name="treemodel" scope="session"><%@ include file="/WEB-INF/jspf/nav.jspf" %></logic:present></td>
<td valign="top">
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<wl:ContainerInfo><logic:notEmpty name="containeroid"><bean:define id="coid" name="containeroid" type="java.lang.String"/>
<h2>${name}</h2>
<p>${description}</p>
<p>Path: ${path} | <html:link page="/containerAction.do" name="selectParentLinkMap">up</html:link>
| <a href="${ctx}/containerAction.do?selectcontainerbyoid=${coid}&containeroid=${coid}&maketop=true">show as top</a>
| <a href="${ctx}${maillink}">link</a></p>
<p><wl:ContainerAccess create="true"><a href="${ctx}/containerAction.do?add=true&containeroid=${coid}">New folder</a> |</wl:ContainerAccess>
<wl:ContainerAccess edit="true"><a href="${ctx}/containerAction.do?edit=true&containeroid=${coid}">Edit</a>
| <a href="${ctx}/accessRightsAction.do?objectoid=${coid}">Access rights</a> |</wl:ContainerAccess>
<wl:ContainerAccess delete="true"><a href="${ctx}/containerAction.do?delete=true&containeroid=${coid}">Delete</a> |</wl:ContainerAccess>
<a href="${ctx}/containerAction.do?copy=true&containeroid=${coid}">Copy</a>
| <a href="${ctx}/containerAction.do?cut=true&containeroid=${coid}">Cut</a>
<wl:ClipboardAvailable clip="true">| <a href="${ctx}/containerAction.do?paste=true&containeroid=${coid}">Paste</a>
| <a href="${ctx}/containerAction.do?link=true&containeroid=${coid}">Paste as link</a></wl:ClipboardAvailable>
| <a href="${ctx}/filterAction.do?edit=true">Filter</a> | <a href="${ctx}/filterAction.do?reset=true">No filter</a>
| <a href="${ctx}/navigatorFoldAction.do?containeroid=${coid}">Fold</a> | <a href="${ctx}/navigatorUnfoldAction.do?containeroid=${coid}">Unfold</a></p>
<wl:ContainerAccess create="true"><p>New item: <wl:DocumentTypeList own="true" templates="false">
<a href="${ctx}/containerAction.do?additem=true&doctypeoid=${oid}&containeroid=${coid}">${name}</a>
</wl:DocumentTypeList></p></wl:ContainerAccess>
<table class="list"><tr><th>Folder</th><th>Description</th></tr>
<wl:FolderList><tr><td><html:link page="/containerAction.do" name="folderLinkMap">${name}</html:link></td><td>${description}</td></tr></wl:FolderList>
</table>
<table class="list"><tr><th>Item</th><th>Document type</th><th>Description</th></tr>
<wl:ItemList><tr><td><html:link page="/itemAction.do" name="itemLinkMap">${name}</html:link></td><td>${documenttype}</td><td>${description}</td></tr></wl:ItemList>
</table>
<script type="text/javascript">
var tooltip = null;
function tooltiponref(ref, id) { tooltip = document.getElementById(id); if (tooltip) tooltip.style.display = 'block'; }
function tooltipoff(ref) { if (tooltip) tooltip.style.display = 'none'; }
</script>
<wl:FolderContent/>
</logic:notEmpty></wl:ContainerInfo>
</td></tr></table>
</body></html>
