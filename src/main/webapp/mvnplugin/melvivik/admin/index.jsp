<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Administration</title></head>
<body>
<h1>Administration</h1>
<ul>
  <li><a href="${base}/listbannedips">Banned IP addresses</a></li>
  <li><a href="${base}/listbannedwords">Banned words</a></li>
  <li><a href="${base}/listbannedemails">Banned e-mail addresses</a></li>
  <li><a href="${base}/listbannedusernames">Banned user names</a></li>
  <li><a href="${base}/listeventlogs">Event log</a></li>
  <li><a href="${base}/configenterprise">Enterprise settings</a></li>
  <li><a href="${base}/listalbumitemtags">Album item tags</a></li>
  <li><a href="${base}/reportstatistics">Reports</a></li>
  <li><a href="${base}/listperiod?type=0">Vote periods</a></li>
</ul>
<form method="get" action="${base}/viewmember">
  <p>Member name: <input type="text" name="member"/> <input type="submit" value="View member"/></p>
</form>
<p><a href="${pageContext.request.contextPath}/melvivik/index">Forums</a></p>
</body>
</html>
