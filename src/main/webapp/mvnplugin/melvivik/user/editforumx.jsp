<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Edit a forum</title></head>
<body>
<h1>Edit the forum ${ForumBean.forumName}</h1>
<form method="post" action="${base}/updateforum">
  <input type="hidden" name="ForumID" value="${ForumBean.forumID}"/>
  <p>Owner: <input type="text" name="ForumOwnerName" value="<c:out value="${ForumBean.forumOwnerName}"/>"/></p>
  <p>Name: <input type="text" name="ForumName" value="${ForumBean.forumName}"/></p>
  <p>Description: <input type="text" name="ForumDesc" value="${ForumBean.forumDesc}"/></p>
  <p>Moderation: <select name="ForumModerationMode">
    <c:forEach var="mode" items="0,1,2,3,4">
      <option value="${mode}" ${ForumBean.forumModerationMode == mode ? 'selected' : ''}>${mode}</option>
    </c:forEach>
  </select> (0 site setting, 1 none, 2 threads and posts, 3 threads, 4 posts)</p>
  <p>Your current password: <input type="password" name="MemberCurrentMatkhau"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
<p><a href="${base}/myprivateforums">My private forums</a></p>
</body>
</html>
