<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%@ page import="java.io.*,java.util.*,de.cynotia.webline.ExecutionEvent,de.cynotia.webline.client.ItemActionLogForm,de.cynotia.webline.client.beans.BeanLocator" %>
<%-- Item log: reads the item's log.bin (user, start time, events up to the end marker of priority -1)
     into request attribute "log" and the filters into an ItemActionLogForm for the Log tag. --%>
<%
ItemActionLogForm logForm = new ItemActionLogForm();
logForm.setProjectfilter(request.getParameter("projectfilter"));
logForm.setTargetfilter(request.getParameter("targetfilter"));
logForm.setTaskfilter(request.getParameter("taskfilter"));
if (request.getParameter("level") != null) logForm.setLevel(request.getParameter("level"));
request.setAttribute("itemActionLogForm", logForm);
List<ExecutionEvent> events = new ArrayList<ExecutionEvent>();
File logbin = new File(BeanLocator.getUserContextBean(request).getWorkspace().findItem(request.getParameter("itemoid")).getItemDir(), "log.bin");
if (logbin.exists()) {
	ObjectInputStream in = new ObjectInputStream(new FileInputStream(logbin));
	try {
		in.readObject();
		in.readLong();
		ExecutionEvent event = null;
		while (event == null || event.getPriority() != -1) {
			event = (ExecutionEvent) in.readObject();
			events.add(event);
		}
	} catch (EOFException e) {
	} finally {
		in.close();
	}
}
request.setAttribute("log", events);
%>
<html><head><wl:Meta/><wl:CSS/><title>Log</title></head><body>
<wl:ItemInfo><h2>${name}</h2></wl:ItemInfo>
<form action="${ctx}/itemlog.jsp"><input type="hidden" name="itemoid" value="${param.itemoid}">
Project <input name="projectfilter" value="${param.projectfilter}"> Target <input name="targetfilter" value="${param.targetfilter}">
Task <input name="taskfilter" value="${param.taskfilter}">
<select name="level"><option>INFO</option><option>WARNING</option><option>ERROR</option></select> <input type="submit" value="Filter"></form>
<table class="list"><tr><th>#</th><th>Project</th><th>Target</th><th>Task</th><th>Message</th></tr>
<wl:Log name="itemActionLogForm" abstractLength="80"><tr style="color:#${color};font-weight:${fontweight}"><td>${number}</td><td>${project}</td><td>${target}</td><td>${task}</td><td>${message}</td></tr></wl:Log>
</table>
</body></html>
