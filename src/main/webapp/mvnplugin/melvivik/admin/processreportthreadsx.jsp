<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="net.myvietnam.mvncore.security.SecurityUtil" %>
<% pageContext.setAttribute("token", SecurityUtil.getSessionToken(request)); %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Frequently read threads</title></head>
<body>
<h1>Frequently read threads</h1>
<form method="get" action="${base}/processreportthreads">
  <p>From day <input type="text" name="fromDay" value="${fromDay}" size="2"/> month <input type="text" name="fromMonth" value="${fromMonth}" size="2"/> year <input type="text" name="fromYear" value="${fromYear}" size="4"/>
     to day <input type="text" name="toDay" value="${toDay}" size="2"/> month <input type="text" name="toMonth" value="${toMonth}" size="2"/> year <input type="text" name="toYear" value="${toYear}" size="4"/></p>
  <p>Sort by <select name="sort"><option>ThreadViewCount</option><option>ThreadReplyCount</option><option>ThreadCreationDate</option></select>
     <select name="order"><option>DESC</option><option>ASC</option></select> <input type="submit" value="Show"/></p>
</form>
<p>Sorted by <c:out value="${sort} ${order}"/>.</p>
<table border="1">
<tr><th>Topic</th><th>Author</th><th>Created</th><th>Last post</th><th>Views</th><th>Replies</th></tr>
<c:forEach var="thread" items="${ThreadBeans}">
<tr><td>${thread.threadTopic}</td><td><c:out value="${thread.memberName}"/></td><td>${thread.threadCreationDate}</td><td>${thread.threadLastPostDate}</td><td>${thread.threadViewCount}</td><td>${thread.threadReplyCount}</td></tr>
</c:forEach>
</table>
<c:url var="csv" value="/melvivikadmin/exportfile"><c:param name="type" value="threads"/><c:param name="sort" value="${param.sort}"/><c:param name="order" value="${param.order}"/><c:param name="fromDay" value="${fromDay}"/><c:param name="fromMonth" value="${fromMonth}"/><c:param name="fromYear" value="${fromYear}"/><c:param name="toDay" value="${toDay}"/><c:param name="toMonth" value="${toMonth}"/><c:param name="toYear" value="${toYear}"/><c:param name="mvncoreSecurityToken" value="${token}"/></c:url>
<p><a href="${csv}">Threads as CSV</a></p>
<p><a href="${base}/reportstatistics">Reports</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
