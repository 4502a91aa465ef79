<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Document type</title></head><body>
<h2>Document type</h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<html:form action="/adminDoctypeAction">
<html:hidden property="mode"/><html:hidden property="doctypeoid"/>
<p>Name <html:text property="name"/></p>
<p>Type <html:text property="type"/></p>
<p>Groups <logic:iterate id="g" name="adminDoctypeForm" property="allgroups" type="java.lang.String"><html:multibox property="groups" value="${g}"/>${g} </logic:iterate></p>
<p>Specification<br><html:textarea property="specification" cols="100" rows="20"/></p>
<html:submit value="Save"/> <html:cancel value="Cancel"/>
</html:form>
</body></html>
