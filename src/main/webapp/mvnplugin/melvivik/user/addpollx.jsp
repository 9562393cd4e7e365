<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<c:set var="kindName" value="${PollKind == 1 ? 'thread' : (PollKind == 2 ? 'albumitem' : 'orphan')}"/>
<!DOCTYPE html>
<html>
<head><title>Poll</title></head>
<body>
<c:choose>
<c:when test="${empty PollBean}">
<h1>Add a poll</h1>
<c:if test="${not empty ThreadBean}"><p>To the thread: ${ThreadBean.threadTopic}</p></c:if>
<c:if test="${not empty AlbumItemBean}"><p>To the album item: <c:out value="${AlbumItemBean.itemTitle}"/></p></c:if>
<form method="post" action="${base}/addpollprocess">
  <input type="hidden" name="kind" value="${PollKind}"/>
  <c:if test="${not empty ThreadID}"><input type="hidden" name="threadid" value="${ThreadID}"/></c:if>
  <c:if test="${not empty AlbumItemID}"><input type="hidden" name="itemid" value="${AlbumItemID}"/></c:if>
  <p>Question: <input type="text" name="PollQuestion" size="60"/></p>
  <p>Description: <input type="text" name="PollDesc" size="60"/></p>
  <p><label><input type="radio" name="PollMultiple" value="0" checked/> single choice</label>
     <label><input type="radio" name="PollMultiple" value="1"/> multiple choice:</label>
     at least <input type="text" name="PollMinValue" value="1" size="2"/>,
     at most <input type="text" name="PollMaxValue" value="0" size="2"/> (0: no limit)</p>
  <p><input type="submit" value="Next: the answers"/></p>
</form>
</c:when>
<c:otherwise>
<h1>Poll <c:out value="${PollBean.pollQuestion}"/></h1>
<c:if test="${PollHasVotes}"><p>This poll has votes: its question, settings and answer texts are locked.</p></c:if>
<form method="post" action="${base}/addpollprocess">
  <input type="hidden" name="pollid" value="${PollID}"/>
  <p>Question: <input type="text" name="PollQuestion" size="60" value="<c:out value="${PollBean.pollQuestion}"/>"/></p>
  <p>Description: <input type="text" name="PollDesc" size="60" value="<c:out value="${PollBean.pollDesc}"/>"/></p>
  <p><label><input type="radio" name="PollMultiple" value="0" ${PollBean.pollMultiple == 0 ? 'checked' : ''}/> single choice</label>
     <label><input type="radio" name="PollMultiple" value="1" ${PollBean.pollMultiple == 1 ? 'checked' : ''}/> multiple choice:</label>
     at least <input type="text" name="PollMinValue" value="${PollBean.pollMinValue}" size="2"/>,
     at most <input type="text" name="PollMaxValue" value="${PollBean.pollMaxValue}" size="2"/> (0: no limit)</p>
  <p><input type="submit" value="Save"/> <input type="submit" formaction="${base}/updatepoll" value="Save and finish"/></p>
</form>
<h2>Answers</h2>
<ol>
<c:forEach var="answer" items="${PollAnswerBeans}">
  <li><form method="post" action="${base}/updatepollanswerorder">
    <c:out value="${answer.pollAnswerText}"/>
    <input type="hidden" name="pollanswerid" value="${answer.pollAnswerID}"/>
    <button name="direction" value="up">Up</button> <button name="direction" value="down">Down</button>
    <button formaction="${base}/deletepollanswerprocess">Delete</button>
    <a href="${base}/editpollanswer?pollanswerid=${answer.pollAnswerID}">Edit</a>
  </form></li>
</c:forEach>
</ol>
<c:if test="${not empty PollAnswerBean}">
<form method="post" action="${base}/editpollanswerprocess">
  <input type="hidden" name="pollanswerid" value="${PollAnswerBean.pollAnswerID}"/>
  <p>Answer: <input type="text" name="PollAnswerText" size="40" value="<c:out value="${PollAnswerBean.pollAnswerText}"/>"/>
     <input type="submit" value="Save the answer"/></p>
</form>
</c:if>
<form method="post" action="${base}/addpollanswerprocess">
  <input type="hidden" name="pollid" value="${PollID}"/>
  <p>New answer: <input type="text" name="PollAnswerText" size="40"/> <input type="submit" value="Add"/></p>
</form>
<p><a href="${base}/viewpoll_result?pollid=${PollID}">Results</a>
 | <a href="${base}/delete${kindName}poll?pollid=${PollID}">Delete the poll</a></p>
</c:otherwise>
</c:choose>
<p><a href="${base}/listpolls">Polls</a></p>
</body>
</html>
