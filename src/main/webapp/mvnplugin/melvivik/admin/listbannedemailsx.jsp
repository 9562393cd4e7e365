<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="net.myvietnam.mvncore.security.SecurityUtil" %>
<% pageContext.setAttribute("token", SecurityUtil.getSessionToken(request)); %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Banned e-mail addresses</title></head>
<body>
<h1>Banned e-mail addresses</h1>
<table border="1">
<tr><th>ID</th><th>E-mail address</th><th>Note</th><th>Created</th><th></th></tr>
<c:forEach var="banned" items="${BannedEmails}">
<tr><td>${banned.bannedWordID}</td><td><c:out value="${banned.word}"/></td><td><c:out value="${banned.note}"/></td><td>${banned.creationDate}</td>
    <td><a href="${base}/editbannedemail?BannedEmailID=${banned.bannedWordID}">Edit</a>
        <form method="post" action="${base}/deletebannedemailprocess">
          <input type="hidden" name="BannedEmailID" value="${banned.bannedWordID}"/>
          <input type="hidden" name="mvncoreSecurityToken" value="${token}"/>
          <input type="submit" value="Delete"/>
        </form></td></tr>
</c:forEach>
</table>
<h2>Ban</h2>
<form method="post" action="${base}/addbannedemailprocess">
  <p>E-mail address: <input type="text" name="BannedEmail"/> Note: <input type="text" name="note"/></p>
  <p><input type="submit" value="Ban"/></p>
</form>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
