<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Running</title>
<wl:ItemInfo><logic:equal name="running" value="true"><meta http-equiv="refresh" content="2;url=${logurl}"></logic:equal>
<logic:notEqual name="running" value="true"><meta http-equiv="refresh" content="1;url=${url}"></logic:notEqual>
</head><body>
<h2>${name}</h2>
<wl:ThreadInfo><p>Started by ${user} at ${startdate}</p></wl:ThreadInfo>
<p><a href="${ctx}/itemActionTerminate.do?itemoid=${itemoid}">Terminate</a></p>
</wl:ItemInfo>
<table class="list"><tr><th>Project</th><th>Target</th><th>Task</th><th>Message</th></tr>
<wl:BuildEventList headonly="false"><tr><td>${projectname}</td><td>${targetname}</td><td>${taskname}</td><td>${htmlmessage}</td></tr></wl:BuildEventList>
</table>
</body></html>
