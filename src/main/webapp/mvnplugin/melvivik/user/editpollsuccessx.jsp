<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<c:set var="kindName" value="${PollKind == 1 ? 'thread' : (PollKind == 2 ? 'albumitem' : 'orphan')}"/>
<!DOCTYPE html>
<html>
<head><title>Poll saved</title></head>
<body>
<h1>Poll saved</h1>
<p><c:out value="${PollBean.pollQuestion}"/></p>
<p><c:choose>
  <c:when test="${not empty ThreadID}"><a href="${base}/viewthread?thread=${ThreadID}">Back to the thread</a></c:when>
  <c:otherwise><a href="${base}/vote${PollKind == 2 ? 'albumitem' : 'orphan'}poll_?pollid=${PollID}">Vote</a></c:otherwise>
</c:choose>
 | <a href="${base}/viewpoll_result?pollid=${PollID}">Results</a>
 | <a href="${base}/edit${kindName}poll?pollid=${PollID}">Edit</a>
 | <a href="${base}/listpolls">Polls</a></p>
</body>
</html>
