<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Schedule an item</title></head><body>
<h2>Schedule an item</h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<html:form action="/adminSchedulerAddDocumentAction">
<p>Item path <html:text property="document"/> <a href="${ctx}/selectorTreeAction.do?opencontainer=true&project=false" target="_blank">...</a></p>
<%@ include file="/WEB-INF/jspf/schedulefields.jspf" %>
<html:submit property="ok" value="Save"/> <html:submit property="cancel" value="Cancel"/>
</html:form>
</body></html>
