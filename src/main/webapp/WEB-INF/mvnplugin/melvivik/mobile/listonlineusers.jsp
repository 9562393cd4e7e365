<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikmobile"/>
<!DOCTYPE html>
<html>
<head><title>Who is online</title></head>
<body>
<h1>Who is online</h1>
<ul>
<c:forEach var="user" items="${OnlineUserActions}">
  <li><c:out value="${user.memberName}"/>:
      <c:if test="${not empty user.action}"><c:out value="${user.action.getDesc(pageContext.request.locale)}"/></c:if>
      (${user.lastActionTime})</li>
</c:forEach>
</ul>
<p><a href="${base}/index">Home</a></p>
</body>
</html>
