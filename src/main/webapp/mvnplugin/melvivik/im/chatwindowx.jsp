<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Chat with <c:out value="${param.receiver}"/></title></head>
<body>
<h1>Chat with <c:out value="${param.receiver}"/></h1>
<form method="post" action="${base}/sendmessage">
  <input type="hidden" name="receiver" value="<c:out value="${param.receiver}"/>"/>
  <p><input type="text" name="message" size="60"/> <input type="submit" value="Send"/></p>
</form>
<c:url var="messages" value="/melvivik/getmessage"><c:param name="receiver" value="${param.receiver}"/></c:url>
<c:url var="begin" value="/melvivik/notifyChat"><c:param name="command" value="beginchat"/><c:param name="uid" value="${param.receiver}"/></c:url>
<c:url var="stop" value="/melvivik/notifyChat"><c:param name="command" value="stopchat"/><c:param name="uid" value="${param.receiver}"/></c:url>
<p><a href="${messages}">New messages</a> | <a href="${begin}">Begin the chat</a> | <a href="${stop}">Stop the chat</a> |
  <a href="${base}/messenger">Messenger</a></p>
</body>
</html>
