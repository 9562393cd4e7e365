<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Chat requests</title></head>
<body>
<h1>Chat requests</h1>
<ul>
<c:forEach var="user" items="${waitingList}">
<c:url var="window" value="/melvivik/pre_process_chat"><c:param name="receiver" value="${user}"/></c:url>
<c:url var="begin" value="/melvivik/notifyChat"><c:param name="command" value="beginchat"/><c:param name="uid" value="${user}"/></c:url>
<li><c:out value="${user}"/> <a href="${begin}">Begin the chat</a> <a href="${window}">Chat window</a></li>
</c:forEach>
</ul>
<p><a href="${base}/notifyChat?command=getwaittinglist">Who wants to chat</a> | <a href="${base}/messenger">Messenger</a></p>
</body>
</html>
