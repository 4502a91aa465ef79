<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Item</title></head><body>
<table width="100%"><logic:present name="treemodel" scope="session"><wl:FrameSize/></logic:present><tr>
<td valign="top"><logic:present name="treemodel" scope="session"><%@ include file="/WEB-INF/jspf/nav.jspf" %></logic:present></td>
<td valign="top">
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<wl:ItemInfo><logic:notEmpty name="itemoid"><bean:define id="ioid" name="itemoid" type="java.lang.String"/>
<h2>${name}</h2>
<p>${description}</p>
<p>Document type: ${documenttype} | Path: ${path} | <html:link page="/containerAction.do" name="selectParentLinkMap">up</html:link>
| <a href="${ctx}${maillink}">link</a></p>
<logic:notEmpty name="lockedby"><p>Locked by ${lockedby}</p></logic:notEmpty>
<p><wl:ItemAccess edit="true"><a href="${ctx}/itemActionProperties.do?itemoid=${ioid}&containeroid=${parentoid}">Edit</a>
| <a href="${ctx}/itemActionProperties.do?itemoid=${ioid}&containeroid=${parentoid}&propsonly=true">Properties</a>
| <a href="${ctx}${updatelink}">Run</a>
| <a href="${ctx}/itemActionTerminate.do?itemoid=${ioid}">Terminate</a>
| <a href="${ctx}/accessRightsAction.do?objectoid=${ioid}">Access rights</a> |</wl:ItemAccess>
<wl:ItemLocked locked="true"><a href="${ctx}/itemActionUnlock.do?itemoid=${ioid}">Unlock</a> |</wl:ItemLocked>
<a href="${ctx}/clipboardAction.do?action=copy&itemoid=${ioid}&containeroid=${parentoid}">Copy</a>
| <a href="${ctx}/clipboardAction.do?action=cut&itemoid=${ioid}&containeroid=${parentoid}">Cut</a>
| <a href="${ctx}/itemActionLog.do?itemoid=${ioid}">Log</a>
| <a href="${ctx}/itemlog?itemoid=${ioid}">Log as XML</a>
| <a href="${ctx}/navigatorFoldAction.do?itemoid=${ioid}">Fold</a> | <a href="${ctx}/navigatorUnfoldAction.do?itemoid=${ioid}">Unfold</a></p>
<wl:ItemPlugins><p>${pluginpagemenue}: <a href="${pluginpageurl}">${pluginpagename}</a></p></wl:ItemPlugins>
<p><a href="${url}">Result</a></p>
<iframe src="${url}" width="100%" height="400"></iframe>
</logic:notEmpty></wl:ItemInfo>
</td></tr></table>
</body></html>
