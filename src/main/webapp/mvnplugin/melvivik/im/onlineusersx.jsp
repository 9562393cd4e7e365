<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Online chat users</title></head>
<body>
<h1>Online chat users</h1>
<ul>
<c:forEach var="connection" items="<%= com.melvivik.enterprise.im.MyOnlineUser.getInstance().getOnlineUserChat(1, false) %>">
<li><c:out value="${connection.user}"/></li>
</c:forEach>
</ul>
<p><a href="${base}/messenger">Messenger</a></p>
</body>
</html>
