<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikmobile"/>
<!DOCTYPE html>
<html>
<head><title>Recent threads</title></head>
<body>
<h1>Recent threads</h1>
<ul>
<c:forEach var="thread" items="${ThreadBeans}">
  <li><a href="${base}/viewthread?thread=${thread.threadID}">${thread.threadTopic}</a>
      (${thread.threadReplyCount} replies, last post by <c:out value="${thread.lastPostMemberName}"/> at ${thread.threadLastPostDate})</li>
</c:forEach>
</ul>
<c:if test="${empty ThreadBeans}"><p>No threads.</p></c:if>
<p><a href="${base}/index">Home</a></p>
</body>
</html>
