<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The vote form of a poll (a page part). The thread view sets PollVoteAction to /votepollprocess,
     which returns to the thread; otherwise the vote goes to /votepoll_process and its results. --%>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<div>
<h2>Poll: <c:out value="${PollBean.pollQuestion}"/></h2>
<p><c:out value="${PollBean.pollDesc}"/></p>
<form method="post" action="${base}${empty PollVoteAction ? '/votepoll_process' : PollVoteAction}">
  <input type="hidden" name="pollid" value="${PollID}"/>
  <c:if test="${PollBean.pollMultiple == 1}">
    <p>Choose at least ${PollBean.pollMinValue}<c:if test="${PollBean.pollMaxValue > 0}"> and at most ${PollBean.pollMaxValue}</c:if> answers.</p>
  </c:if>
  <c:forEach var="answer" items="${PollAnswerBeans}">
    <p><label><input type="${PollBean.pollMultiple == 1 ? 'checkbox' : 'radio'}" name="pollanswerid" value="${answer.pollAnswerID}"/>
      <c:out value="${answer.pollAnswerText}"/></label></p>
  </c:forEach>
  <p><input type="submit" value="Vote"/></p>
</form>
<p><a href="${base}/viewpoll_result?pollid=${PollID}">Results</a> | <a href="${base}/listpolls">Polls</a></p>
</div>
