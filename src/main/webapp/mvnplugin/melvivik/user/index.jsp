<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Forums</title></head>
<body>
<h1>Forums</h1>
<p>
<c:choose>
  <c:when test="${OnlineUser.member}">
    Logged in as <c:out value="${OnlineUser.memberName}"/> |
    <a href="${base}/changemypassword">Change my password</a> |
    <a href="${base}/myopenid">My OpenIDs</a> |
    <a href="${base}/myprivateforums">My private forums</a> |
    <a href="${base}/requestforum">Request a private forum</a> |
    <a href="${base}/logout">Log out</a>
  </c:when>
  <c:otherwise>
    <a href="${base}/login">Log in</a>
  </c:otherwise>
</c:choose>
</p>
<%-- categories and their forums as nested lists, drawn (HTML-escaped) by the category tree builder --%>
<ul>
${CategoryTree}</ul>
</body>
</html>
