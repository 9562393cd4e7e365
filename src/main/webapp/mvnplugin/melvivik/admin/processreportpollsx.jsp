<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="net.myvietnam.mvncore.security.SecurityUtil" %>
<% pageContext.setAttribute("token", SecurityUtil.getSessionToken(request)); %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Polls and votes</title></head>
<body>
<h1>Polls and votes</h1>
<c:forEach var="poll" items="${PollBeans}">
<h2><c:out value="${poll.pollQuestion}"/></h2>
<p>${PollVotesMap[poll.pollID]} votes.</p>
<table border="1">
<tr><th>Answer</th><th>Votes</th></tr>
<c:forEach var="answer" items="${PollAnswersMap[poll.pollID]}">
<tr><td><c:out value="${answer.pollAnswerText}"/></td><td>${PollAnswerVotesMap[answer.pollAnswerID]}</td></tr>
</c:forEach>
</table>
</c:forEach>
<c:url var="csv" value="/melvivikadmin/exportfile"><c:param name="type" value="polls"/><c:param name="mvncoreSecurityToken" value="${token}"/></c:url>
<p><a href="${csv}">Polls as CSV</a></p>
<p><a href="${base}/reportstatistics">Reports</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
