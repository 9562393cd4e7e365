<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Lobby messages</title></head>
<body>
<h1>Lobby messages</h1>
<p><a href="${base}/lobbymessages">The first lobby messages sent through this forum</a> | <a href="${base}/pre_lobbychat">Lobby</a></p>
</body>
</html>
