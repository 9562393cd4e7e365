<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Votes on a thread</title></head>
<body>
<h1>Votes on ${ThreadBean.threadTopic} in <c:out value="${VotePeriodBean.votePeriodName}"/></h1>
<table border="1">
<tr><th>Voter</th><th>Value</th><th>Forum level</th><th>Group level</th><th>Date</th></tr>
<c:forEach var="vote" items="${VoteThreadDetail}">
  <tr><td><c:out value="${vote.voteeMemberName}"/></td><td>${vote.voteThreadValue}</td>
      <td>${vote.voteThreadForumLevel}</td><td>${vote.voteThreadGroupLevel}</td><td>${vote.voteThreadModifiedDate}</td></tr>
</c:forEach>
</table>
<p><a href="${base}/viewtopthreads?periodid=${VotePeriodBean.votePeriodID}">Top threads</a> |
   <a href="${base}/viewthread?thread=${ThreadBean.threadID}">The thread</a></p>
</body>
</html>
