<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="net.myvietnam.mvncore.security.SecurityUtil" %>
<% pageContext.setAttribute("token", SecurityUtil.getSessionToken(request)); %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Registered members</title></head>
<body>
<h1>Registered members</h1>
<form method="get" action="${base}/processreportmembers">
  <p>Sort by <select name="sort"><option>MemberCreationDate</option><option>MemberName</option><option>MemberPostCount</option></select>
     <select name="order"><option>DESC</option><option>ASC</option></select> <input type="submit" value="Show"/></p>
</form>
<table border="1">
<tr><th>Name</th><th>E-mail</th><th>Registered</th><th>Last logon</th><th>Posts</th><th>Status</th></tr>
<c:forEach var="member" items="${MemberBeans}">
<tr><td><c:out value="${member.memberName}"/></td><td><c:out value="${member.memberEmail}"/></td><td>${member.memberCreationDate}</td><td>${member.memberLastLogon}</td><td>${member.memberPostCount}</td><td>${member.memberStatus}</td></tr>
</c:forEach>
</table>
<c:url var="csv" value="/melvivikadmin/exportfile"><c:param name="type" value="members"/><c:param name="sort" value="${param.sort}"/><c:param name="order" value="${param.order}"/><c:param name="mvncoreSecurityToken" value="${token}"/></c:url>
<p><a href="${csv}">Members as CSV</a></p>
<p><a href="${base}/reportstatistics">Reports</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
