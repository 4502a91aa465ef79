<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><wl:Meta/><wl:CSS/><title>New schedule</title></head><body>
<wl:ScheduledItemInfo><h2>New schedule of ${scheduleditempath}</h2></wl:ScheduledItemInfo>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<html:form action="/adminSchedulerAddScheduleAction">
<input type="hidden" name="scheduleditemoid" value="${requestScope.scheduleditemoid}">
<%@ include file="/WEB-INF/jspf/schedulefields.jspf" %>
<html:submit property="ok" value="Save"/> <html:submit property="cancel" value="Cancel"/>
</html:form>
</body></html>
