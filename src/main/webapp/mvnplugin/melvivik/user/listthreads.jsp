<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>${ForumBean.forumName}</title></head>
<body>
<h1>${ForumBean.forumName}</h1>
<p>${ForumBean.forumDesc}</p>
<ul>
<c:forEach var="thread" items="${ThreadBeans}">
  <li><a href="${base}/viewthread?thread=${thread.threadID}">${thread.threadTopic}</a>
      by <c:out value="${thread.memberName}"/> (${thread.threadReplyCount} replies, last post ${thread.threadLastPostDate})</li>
</c:forEach>
</ul>
<c:if test="${empty ThreadBeans}"><p>No threads.</p></c:if>
<p><a href="${base}/index">Forums</a></p>
</body>
</html>
