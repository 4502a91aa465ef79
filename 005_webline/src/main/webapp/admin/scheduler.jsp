<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>Scheduler</title></head><body>
<h2>Scheduled items</h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<form action="${ctx}/adminSchedulerAction.do" method="post">
<table class="list"><tr><th></th><th>Item</th><th>Schedules</th></tr>
<wl:ScheduledItemList><tr><td><input type="radio" name="scheduleditemoid" value="${scheduleditemoid}"></td><td>${scheduleditempath}</td><td>${schedulediteminfo}</td></tr></wl:ScheduledItemList>
</table>
<input type="submit" name="add" value="Add"> <input type="submit" name="edit" value="Edit"> <input type="submit" name="delete" value="Delete"> <input type="submit" name="ok" value="Done">
</form>
</body></html>
