<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Lobby</title></head>
<body>
<h1>Lobby</h1>
<form method="post" action="${base}/sendlobbymessage">
  <p><input type="text" name="message" size="60"/> <input type="submit" value="Send"/></p>
</form>
<p><a href="${base}/getlobbymessage">New lobby messages</a> | <a href="${base}/pre_lobbymessages">Lobby messages sent here</a> |
  <a href="${base}/messenger">Messenger</a></p>
</body>
</html>
