<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Group chat</title></head>
<body>
<h1>Group chat</h1>
<c:if test="${not empty param.room}"><p>Joined the room <c:out value="${param.room}"/> as <c:out value="${param.userRoom}"/>.</p></c:if>
<ul>
<c:forEach var="message" items="${data}">
<li><c:out value="${message.from}"/>: <c:out value="${message.body}"/></li>
</c:forEach>
</ul>
<form method="post" action="${base}/process_groupchat">
  <p><input type="text" name="message" size="60"/> <input type="submit" value="Send"/></p>
</form>
<p><a href="${base}/process_groupchat">New messages</a></p>
<form method="get" action="${base}/groupchat">
  <p>Room: <input type="text" name="room"/> as <input type="text" name="userRoom"/> <input type="submit" value="Join"/></p>
</form>
<p><a href="${base}/messenger">Messenger</a></p>
</body>
</html>
