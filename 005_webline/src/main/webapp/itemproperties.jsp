<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Item</title></head><body>
<h2><bean:write name="itemActionPropertiesForm" property="doctypename"/>: <bean:write name="itemActionPropertiesForm" property="name"/></h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<%@ include file="/WEB-INF/jspf/parameters.jspf" %>
<html:form action="/itemActionProperties" onsubmit="return takeParameters(this)">
<html:hidden property="containeroid"/><html:hidden property="doctypeoid"/><html:hidden property="mode"/>
<logic:match name="itemActionPropertiesForm" property="mode" value="create"><input type="hidden" name="itemoid" value=""></logic:match>
<logic:notMatch name="itemActionPropertiesForm" property="mode" value="create"><html:hidden property="itemoid"/></logic:notMatch>
<p>Name <html:text property="name"/></p>
<p>Description <html:textarea property="description"/></p>
<html:hidden property="properties"/>
<button type="submit" name="apply" value="true">Save</button> <button type="submit" name="ok" value="true">Save and run</button> <html:cancel value="Cancel"/>
</html:form>
<logic:notEqual parameter="propsonly" value="true"><iframe id="parameterpage" src="<bean:write name="itemActionPropertiesForm" property="parameterpage" filter="false"/>" width="100%" height="300"></iframe></logic:notEqual>
</body></html>
