<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="net.myvietnam.mvncore.security.SecurityUtil" %>
<% pageContext.setAttribute("token", SecurityUtil.getSessionToken(request)); %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Active and inactive forums</title></head>
<body>
<h1>Active and inactive forums</h1>
<form method="get" action="${base}/processreportforums">
  <p>Sort by <select name="sort"><option>ForumLastPostDate</option><option>ForumName</option><option>ForumPostCount</option></select>
     <select name="order"><option>DESC</option><option>ASC</option></select> <input type="submit" value="Show"/></p>
</form>
<p>Sorted by <c:out value="${sort} ${order}"/>.</p>
<h2>Active forums</h2>
<table border="1">
<tr><th>Forum</th><th>Owner</th><th>Last post</th><th>Threads</th><th>Posts</th><th>Status</th></tr>
<c:forEach var="forum" items="${activeforums}">
<tr><td>${forum.forumName}</td><td><c:out value="${forum.forumOwnerName}"/></td><td>${forum.forumLastPostDate}</td><td>${forum.forumThreadCount}</td><td>${forum.forumPostCount}</td><td>${forum.forumStatus}</td></tr>
</c:forEach>
</table>
<c:url var="csv" value="/melvivikadmin/exportfile"><c:param name="type" value="activeforums"/><c:param name="sort" value="${param.sort}"/><c:param name="order" value="${param.order}"/><c:param name="mvncoreSecurityToken" value="${token}"/></c:url>
<p><a href="${csv}">Active forums as CSV</a></p>
<h2>Inactive forums</h2>
<table border="1">
<tr><th>Forum</th><th>Owner</th><th>Last post</th><th>Threads</th><th>Posts</th><th>Status</th></tr>
<c:forEach var="forum" items="${inactiveforums}">
<tr><td>${forum.forumName}</td><td><c:out value="${forum.forumOwnerName}"/></td><td>${forum.forumLastPostDate}</td><td>${forum.forumThreadCount}</td><td>${forum.forumPostCount}</td><td>${forum.forumStatus}</td></tr>
</c:forEach>
</table>
<c:url var="csv" value="/melvivikadmin/exportfile"><c:param name="type" value="inactiveforums"/><c:param name="sort" value="${param.sort}"/><c:param name="order" value="${param.order}"/><c:param name="mvncoreSecurityToken" value="${token}"/></c:url>
<p><a href="${csv}">Inactive forums as CSV</a></p>
<p><a href="${base}/reportstatistics">Reports</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
