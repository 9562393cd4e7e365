<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikmobile"/>
<!DOCTYPE html>
<html>
<head><title>Mobile forums</title></head>
<body>
<h1>Forums</h1>
<p>
<c:choose>
  <c:when test="${OnlineUser.member}">
    Logged in as <c:out value="${OnlineUser.memberName}"/> | <a href="${base}/logout">Log out</a>
  </c:when>
  <c:otherwise><a href="${base}/login">Log in</a></c:otherwise>
</c:choose>
</p>
<ul>
  <li><a href="${base}/listforums">Forums</a></li>
  <li><a href="${base}/listrecentthreads">Recent threads</a></li>
  <li><a href="${base}/listonlineusers">Who is online</a></li>
</ul>
</body>
</html>
