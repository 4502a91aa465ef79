<%@ page contentType="text/html; charset=ISO-8859-1" %><%@ taglib uri="/WEB-INF/tpa.tld" prefix="tpa" %><tpa:dispatcher/>
