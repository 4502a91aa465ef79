<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Schedules</title></head><body>
<wl:ScheduledItemInfo><h2>Schedules of ${scheduleditempath}</h2></wl:ScheduledItemInfo>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<form action="${ctx}/adminSchedulerEditDocumentAction.do" method="post">
<input type="hidden" name="scheduleditemoid" value="${requestScope.scheduleditemoid}">
<table class="list"><tr><th></th><th>Start</th><th>Interval</th><th>Active</th><th></th></tr>
<wl:ScheduleList><tr><td><input type="radio" name="scheduleoid" value="${scheduleoid}"></td><td>${startdate} ${starttimehour}:${starttimeminute}</td>
<td>${interval} (${unit})</td><td>${active}</td><td>${scheduleinfo}</td></tr></wl:ScheduleList>
</table>
<input type="submit" name="add" value="Add"> <input type="submit" name="edit" value="Edit"> <input type="submit" name="delete" value="Delete">
<input type="submit" name="ok" value="Done"> <input type="submit" name="cancel" value="Cancel">
</form>
</body></html>
