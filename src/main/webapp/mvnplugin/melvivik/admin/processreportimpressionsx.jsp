<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="net.myvietnam.mvncore.security.SecurityUtil" %>
<% pageContext.setAttribute("token", SecurityUtil.getSessionToken(request)); %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Clicks and impressions</title></head>
<body>
<h1>Clicks and impressions</h1>
<form method="get" action="${base}/processreportimpressions">
  <p>Sort by <select name="sort"><option>ForumLastPostDate</option><option>ViewCount</option><option>ForumName</option></select>
     <select name="order"><option>DESC</option><option>ASC</option></select> <input type="submit" value="Show"/></p>
</form>
<p>Sorted by <c:out value="${sort} ${order}"/>.</p>
<table border="1">
<tr><th>Forum</th><th>Clicks in threads</th><th>Threads</th><th>Posts</th><th>Status</th></tr>
<c:forEach var="forum" items="${listforums}">
<tr><td>${forum.forumName}</td><td>${forum.viewCount}</td><td>${forum.forumThreadCount}</td><td>${forum.forumPostCount}</td><td>${forum.forumStatus}</td></tr>
</c:forEach>
</table>
<c:url var="csv" value="/melvivikadmin/exportfile"><c:param name="type" value="impressions"/><c:param name="sort" value="${param.sort}"/><c:param name="order" value="${param.order}"/><c:param name="mvncoreSecurityToken" value="${token}"/></c:url>
<p><a href="${csv}">Clicks and impressions as CSV</a></p>
<p><a href="${base}/reportstatistics">Reports</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
