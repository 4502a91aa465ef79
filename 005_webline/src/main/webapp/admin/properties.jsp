<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Workspace properties</title></head><body>
<h2>Workspace properties</h2>
<html:form action="/adminPropertiesAction">
<p>Protocol excludes: attributes <html:text property="protocolexcludeattributes"/> tasks <html:text property="protocolexcludetasks"/>
targets <html:text property="protocolexcludetargets"/> projects <html:text property="protocolexcludeprojects"/></p>
<p>File browser <html:text property="explorerstart"/></p>
<p>Navigator width (%) <html:text property="navigatorwidth"/></p>
<p><html:checkbox property="showsitemap"/> site map <html:checkbox property="showsitemapitems"/> with items <html:checkbox property="showsitemaptooltips"/> with tooltips</p>
<html:submit property="ok" value="Save"/> <html:cancel value="Cancel"/>
</html:form>
</body></html>
