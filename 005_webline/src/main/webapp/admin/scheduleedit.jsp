<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- After a failed validation the action has not run: the posted oids stand in for its attributes. --%>
<% if (request.getAttribute("scheduleditemoid") == null) request.setAttribute("scheduleditemoid", request.getParameter("scheduleditemoid"));
if (request.getAttribute("scheduleoid") == null) request.setAttribute("scheduleoid", request.getParameter("scheduleoid")); %>
<html><head><wl:Meta/><wl:CSS/><title>Schedule</title></head><body>
<h2>Schedule</h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<wl:ScheduleInfo>
<%-- Opened from the list: the form starts with the schedule's values. --%>
<% if (request.getAttribute("adminSchedulerEditScheduleForm") == null) { Object f = new de.cynotia.webline.client.AdminSchedulerEditScheduleForm();
for (String p : new String[] { "startdate", "starttimehour", "starttimeminute", "interval", "unit", "active" }) org.apache.commons.beanutils.BeanUtils.setProperty(f, p, pageContext.getAttribute(p));
request.setAttribute("adminSchedulerEditScheduleForm", f); } %>
<html:form action="/adminSchedulerEditScheduleAction">
<input type="hidden" name="scheduleditemoid" value="${requestScope.scheduleditemoid}"><input type="hidden" name="scheduleoid" value="${requestScope.scheduleoid}">
<%@ include file="/WEB-INF/jspf/schedulefields.jspf" %>
<html:submit property="ok" value="Save"/> <html:submit property="cancel" value="Cancel"/>
</html:form></wl:ScheduleInfo>
</body></html>
