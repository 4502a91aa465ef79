<%@ page contentType="text/html; charset=ISO-8859-1" %><%
	// dir comes with its backslashes doubled for the script string below
	String dir = request.getParameter("dir");
	dir = dir == null ? "" : dir.replace("'", "\\'").replace("<", "\\x3c");
%><html>
<head><title>Archive</title>
<script type="text/javascript">
var dir = '<%= dir %>';
function openArchive() {
	window.open('file:///' + dir.replace(/\\/g, '/').replace(/^\//, ''));
}
</script>
</head>
<body>
<p>Archive folder: <span id="dir"></span></p>
<p><a href="javascript:openArchive()">Open</a></p>
<script type="text/javascript">document.getElementById('dir').appendChild(document.createTextNode(dir));</script>
</body></html>
