<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Delete a thread</title></head>
<body>
<h1>Delete the thread ${ThreadBean.threadTopic}</h1>
<p>Forum: ${ForumBean.forumName}, started by <c:out value="${ThreadBean.memberName}"/>,
   ${ThreadBean.threadReplyCount} replies. Its posts, attachments and poll are deleted with it.</p>
<form method="post" action="${base}/deletethreadprocess">
  <input type="hidden" name="thread" value="${ThreadBean.threadID}"/>
  <p>Your password: <input type="password" name="MemberCurrentMatkhau"/></p>
  <p><input type="submit" value="Delete"/></p>
</form>
<p><a href="${base}/viewthread?thread=${ThreadBean.threadID}">Back to the thread</a></p>
</body>
</html>
