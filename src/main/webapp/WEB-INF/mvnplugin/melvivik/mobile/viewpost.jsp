<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="mv" uri="/WEB-INF/melvivik.tld" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikmobile"/>
<!DOCTYPE html>
<html>
<head><title>${PostBean.postTopic}</title></head>
<body>
<h1>${PostBean.postTopic}</h1>
<p>by <c:out value="${PostBean.memberName}"/> at ${PostBean.postCreationDate}</p>
<p>${mv:filter(PostBean.postBody, false, true, true, false, false)}</p>
<p><a href="${base}/addpost?post=${PostBean.postID}">Reply</a> |
   Thread: <a href="${base}/viewthread?thread=${ThreadBean.threadID}">${ThreadBean.threadTopic}</a> |
   Forum: <a href="${base}/listthreads?forum=${ForumBean.forumID}">${ForumBean.forumName}</a></p>
</body>
</html>
