<%@ page contentType="text/html; charset=UTF-8" isELIgnored="false" %>
<%@ taglib uri="/WEB-INF/external.tld" prefix="external" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html>
<head><title>External document</title></head>
<body>
<logic:notPresent parameter="appl">
<form method="get" action="assistant.jsp">
<p>Application <select name="appl">
	<option value="word">Word</option>
	<option value="excel">Excel</option>
	<option value="powerpoint">PowerPoint</option>
	<external:adminOthers><option value="${name}">${name}</option></external:adminOthers>
</select> <input type="submit" value="Next"/></p>
</form>
</logic:notPresent>
<logic:present parameter="appl">
<bean:parameter id="appl" name="appl"/>
<logic:notPresent parameter="statemodel">
<form method="get" action="assistant.jsp">
<input type="hidden" name="appl" value="<bean:write name="appl"/>"/>
<external:assistant key="${appl}"/>
<table>
	<tr><td>Templates</td><td><select name="doclist">
	<option value="all">All</option>
	<external:listTemplates appl="${appl}">
		<option value="${filename}">${name}</option>
	</external:listTemplates>
	</select></td></tr>
	<tr><td>Status model</td><td><select name="statemodel">
	<external:listStatusModels>
		<option value="${filename}">${name}</option>
	</external:listStatusModels>
	</select></td></tr>
</table>
<external:selectTemplates/>
<input type="submit" value="Next"/>
</form>
</logic:notPresent>
<logic:present parameter="statemodel">
<bean:parameter id="doclist" name="doclist"/>
<bean:parameter id="statemodel" name="statemodel"/>
<form method="post" action="${pageContext.request.contextPath}/doctypeAssistantAction.do" target="_parent">
<input type="hidden" name="next" value="true"/>
<input type="hidden" name="nextpage" value="external/assistant.jsp"/>
<p><textarea name="specification" cols="100" rows="15">&lt;generator name="" roles=""&gt;
  &lt;properties&gt;
    &lt;parameters src="${'$'}{plugins}/external/document.jsp"&gt;
      &lt;query name="appl" value="<bean:write name="appl"/>"/&gt;
      &lt;query name="doclist" value="<bean:write name="doclist"/>"/&gt;
      &lt;query name="statemodel" value="<bean:write name="statemodel"/>"/&gt;
    &lt;/parameters&gt;
    &lt;plugin name="launch" menue="Launch" lockitem="false" src="${'$'}{plugins}/external/launch.jsp"&gt;
      &lt;query name="appl" value="<bean:write name="appl"/>"/&gt;
    &lt;/plugin&gt;
  &lt;/properties&gt;
  &lt;target name="@update"&gt;
    &lt;echo file="${'$'}{item.dir}/item.html" message="&amp;lt;html&amp;gt;&amp;lt;body&amp;gt;${'$'}{item.name}: ${'$'}{doc} (${'$'}{docstate})&amp;lt;/body&amp;gt;&amp;lt;/html&amp;gt;"/&gt;
  &lt;/target&gt;
&lt;/generator&gt;</textarea></p>
<input type="submit" value="Use"/>
</form>
</logic:present>
</logic:present>
</body>
</html>
