<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The results of a poll (a page part): after a vote and for /viewpoll_result --%>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<div>
<h2>Results: <c:out value="${PollBean.pollQuestion}"/></h2>
<table>
<c:forEach var="answer" items="${PollAnswerBeans}">
  <tr><td><c:out value="${answer.pollAnswerText}"/></td><td>${PollAnswerVotesMap[answer.pollAnswerID]}</td></tr>
</c:forEach>
  <tr><td>Total votes</td><td>${PollTotalVotes}</td></tr>
</table>
<p><c:if test="${not empty ThreadID}"><a href="${base}/viewthread?thread=${ThreadID}">The thread</a> | </c:if>
<c:if test="${not empty AlbumItemID}"><a href="${base}/viewalbumitem?itemid=${AlbumItemID}">The album item</a> | </c:if>
<a href="${base}/viewpolldetail?pollid=${PollID}">Details</a> | <a href="${base}/listpolls">Polls</a></p>
</div>
