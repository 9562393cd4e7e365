<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Message sent</title></head>
<body>
<h1>Message sent</h1>
<ul>
<c:forEach var="message" items="${data}">
<li>${message.getProperty('time')} <c:out value="${message.from}"/>: <c:out value="${message.body}"/></li>
</c:forEach>
</ul>
<c:url var="window" value="/melvivik/pre_process_chat"><c:param name="receiver" value="${param.receiver}"/></c:url>
<c:url var="messages" value="/melvivik/refresh"><c:param name="receiver" value="${param.receiver}"/></c:url>
<p><a href="${window}">Chat window</a> | <a href="${messages}">New messages</a> | <a href="${base}/messenger">Messenger</a></p>
</body>
</html>
