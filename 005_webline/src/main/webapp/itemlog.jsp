<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Item log, from ItemActionLog: request attribute "log" (the events of log.bin) and the filters in "itemActionLogForm" for the Log tag. --%>
<html><head><wl:Meta/><wl:CSS/><title>Log</title></head><body>
<wl:ItemInfo><h2>${name}</h2></wl:ItemInfo>
<form action="${ctx}/itemActionLog.do"><input type="hidden" name="itemoid" value="${param.itemoid}">
Project <input name="projectfilter" value="${param.projectfilter}"> Target <input name="targetfilter" value="${param.targetfilter}">
Task <input name="taskfilter" value="${param.taskfilter}">
<select name="level"><option>INFO</option><option>WARNING</option><option>ERROR</option></select> <input type="submit" value="Filter"></form>
<table class="list"><tr><th>#</th><th>Project</th><th>Target</th><th>Task</th><th>Message</th></tr>
<wl:Log name="itemActionLogForm" abstractLength="80"><tr style="color:#${color};font-weight:${fontweight}"><td>${number}</td><td>${project}</td><td>${target}</td><td>${task}</td><td>${message}</td></tr></wl:Log>
</table>
</body></html>
