<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Reports</title></head>
<body>
<h1>Reports</h1>
<ul>
  <li><a href="${base}/processreportforums">Active and inactive forums</a></li>
  <li><a href="${base}/processreportmembers">Registered members</a></li>
  <li><a href="${base}/processreportthreads">Frequently read threads</a></li>
  <li><a href="${base}/processreportimpressions">Clicks and impressions</a></li>
  <li><a href="${base}/processreportpolls">Polls and votes</a></li>
</ul>
<p>Each report page links to its CSV file.</p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
