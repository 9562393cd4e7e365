<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Delete a forum</title></head>
<body>
<h1>Delete the forum ${ForumBean.forumName}</h1>
<p>${ForumBean.forumDesc} (${ForumBean.forumThreadCount} threads, ${ForumBean.forumPostCount} posts).
   Its threads, posts and attachments are deleted with it.</p>
<form method="post" action="${base}/deleteforumprocess">
  <input type="hidden" name="forum" value="${ForumBean.forumID}"/>
  <p>Your current password: <input type="password" name="MemberCurrentMatkhau"/></p>
  <p><input type="submit" value="Delete"/></p>
</form>
<p><a href="${base}/myprivateforums">My private forums</a></p>
</body>
</html>
