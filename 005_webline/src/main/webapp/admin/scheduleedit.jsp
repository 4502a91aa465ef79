<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- After a failed validation the action has not run: the posted oids stand in for its attributes. --%>
<% if (request.getAttribute("scheduleditemoid") == null) request.setAttribute("scheduleditemoid", request.getParameter("scheduleditemoid"));
if (request.getAttribute("scheduleoid") == null) request.setAttribute("scheduleoid", request.getParameter("scheduleoid")); %>
<html><head><wl:Meta/><wl:CSS/><title>Schedule</title></head><body>
<h2>Schedule</h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<wl:ScheduleInfo>
<form action="${ctx}/adminSchedulerEditScheduleAction.do" method="post">
<input type="hidden" name="scheduleditemoid" value="${requestScope.scheduleditemoid}"><input type="hidden" name="scheduleoid" value="${requestScope.scheduleoid}">
<p>Start date (dd.MM.yyyy) <input name="startdate" value="${startdate}"> time <input name="starttimehour" size="2" value="${starttimehour}">:<input name="starttimeminute" size="2" value="${starttimeminute}"></p>
<p>Every <input name="interval" size="4" value="${interval}"> unit <input name="unit" size="2" value="${unit}"> (12 minutes, 11 hours, 6 days, 3 weeks, 2 months)
active <input name="active" size="5" value="${active}"></p>
<input type="submit" name="ok" value="Save"> <input type="submit" name="cancel" value="Cancel">
</form></wl:ScheduleInfo>
</body></html>
