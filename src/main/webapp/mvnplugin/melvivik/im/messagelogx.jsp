<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Messages</title></head>
<body>
<h1>Messages</h1>
<ul>
<c:forEach var="message" items="${data}">
<li>${message.getProperty('time')} <c:out value="${message.from}"/>: <c:out value="${message.body}"/></li>
</c:forEach>
</ul>
<p><a href="${base}/messenger">Messenger</a> | <a href="${base}/pre_lobbychat">Lobby</a></p>
</body>
</html>
