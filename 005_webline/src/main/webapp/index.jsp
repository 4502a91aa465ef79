<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Main page: shows the content named by "page" (a context URL whose own parameters follow it with
     '&', as OpenServlet writes it), else the tree's selection through /view, else the workspace list. --%>
<%
String target = request.getParameter("page");
if (target != null && target.startsWith(request.getContextPath() + "/")) {
	target = target.substring(request.getContextPath().length());
} else if (session.getAttribute("treemodel") != null) {
	target = "/view";
} else {
	target = "/selectWorkspaceAction.do?select=true";
}
%>
<jsp:forward page="<%= target %>"/>
