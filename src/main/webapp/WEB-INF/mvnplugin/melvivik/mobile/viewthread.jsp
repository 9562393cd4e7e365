<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="mv" uri="/WEB-INF/melvivik.tld" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikmobile"/>
<!DOCTYPE html>
<html>
<head><title>${ThreadBean.threadTopic}</title></head>
<body>
<h1>${ThreadBean.threadTopic}</h1>
<p>Forum: <a href="${base}/listthreads?forum=${ForumBean.forumID}">${ForumBean.forumName}</a>
   (${ThreadBean.threadViewCount} views)</p>
<c:forEach var="post" items="${PostBeans}">
  <h2><a href="${base}/viewpost?post=${post.postID}">${post.postTopic}</a></h2>
  <p>by <c:out value="${post.memberName}"/> at ${post.postCreationDate}</p>
  <p>${mv:filter(post.postBody, false, true, true, false, false)}</p>
  <p><a href="${base}/addpost?post=${post.postID}">Reply</a></p>
</c:forEach>
<p><a href="${base}/index">Home</a></p>
</body>
</html>
