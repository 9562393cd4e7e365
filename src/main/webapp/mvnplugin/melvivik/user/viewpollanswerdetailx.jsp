<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Answer details</title></head>
<body>
<h1><c:out value="${PollBean.pollQuestion}"/></h1>
<p>Answer: <c:out value="${PollAnswerBean.pollAnswerText}"/>, ${PollAnswerTotalVotes} votes</p>
<table>
  <tr><th>Voter</th><th>Address</th><th>When</th></tr>
<c:forEach var="vote" items="${PollVoteBeans}">
  <tr><td><c:out value="${vote.memberName}"/></td><td><c:out value="${vote.voteIPAddress}"/></td><td>${vote.voteCreationDate}</td></tr>
</c:forEach>
</table>
<p><a href="${base}/viewpolldetail?pollid=${PollID}">Poll details</a></p>
</body>
</html>
