<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<c:set var="kindName" value="${PollKind == 1 ? 'thread' : (PollKind == 2 ? 'albumitem' : 'orphan')}"/>
<!DOCTYPE html>
<html>
<head><title>Poll details</title></head>
<body>
<h1>Poll details</h1>
<p>Created by <c:out value="${PollBean.pollName}"/> on ${PollBean.pollCreationDate}</p>
<table>
<c:forEach var="answer" items="${PollAnswerBeans}">
  <tr><td><a href="${base}/viewpollanswerdetail?pollanswerid=${answer.pollAnswerID}"><c:out value="${answer.pollAnswerText}"/></a></td>
    <td>${PollAnswerVotesMap[answer.pollAnswerID]}</td></tr>
</c:forEach>
  <tr><td>Total votes</td><td>${PollTotalVotes}</td></tr>
</table>
<h2>Voters</h2>
<ul>
<c:forEach var="name" items="${MemberNamesVoted}"><li><c:out value="${name}"/></li></c:forEach>
</ul>
<p><a href="${base}/edit${kindName}poll?pollid=${PollID}">Edit</a> | <a href="${base}/delete${kindName}poll?pollid=${PollID}">Delete</a>
 | <a href="${base}/listpolls">Polls</a></p>
</body>
</html>
