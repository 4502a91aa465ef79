<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Filter</title></head><body>
<h2>Filter</h2>
<html:form action="/filterAction">
<p>Filter <html:text property="filter"/></p>
<html:submit property="set" value="Set"/> <html:submit property="reset" value="Reset"/>
</html:form>
</body></html>
