<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Polls</title></head>
<body>
<h1>Polls</h1>
<p><a href="${base}/listpolls?sort=0">Newest first</a> | <a href="${base}/listpolls?sort=1">Oldest first</a>
 | <a href="${base}/addorphanpoll">Add a poll</a></p>
<table>
  <tr><th>Question</th><th>By</th><th>Kind</th><th>Votes</th><th></th></tr>
<c:forEach var="poll" items="${PollBeans}">
  <tr><td><c:out value="${poll.pollQuestion}"/></td><td><c:out value="${poll.pollName}"/></td>
    <td>${poll.pollType == 1 ? 'thread' : (poll.pollType == 2 ? 'album item' : 'orphan')}</td>
    <td>${PollVotesMap[poll.pollID]}</td>
    <td><a href="${base}/vote${poll.pollType == 2 ? 'albumitem' : 'orphan'}poll_?pollid=${poll.pollID}">Vote</a>
      | <a href="${base}/viewpoll_result?pollid=${poll.pollID}">Results</a></td></tr>
</c:forEach>
</table>
<p><a href="${base}/index">Forums</a></p>
</body>
</html>
