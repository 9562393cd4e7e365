<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikmobile"/>
<!DOCTYPE html>
<html>
<head><title>Reply</title></head>
<body>
<h1>Reply to ${PostBean.postTopic}</h1>
<p>${PostBean.postBody}</p>
<form method="post" action="${base}/addpostprocess">
  <input type="hidden" name="parent" value="${PostBean.postID}"/>
  <p>Topic: <input type="text" name="PostTopic" value="Re: ${PostBean.postTopic}"/></p>
  <p>Text: <textarea name="message" rows="6" cols="30"></textarea></p>
  <p><input type="submit" value="Reply"/></p>
</form>
<p><a href="${base}/viewthread?thread=${ThreadBean.threadID}">Back to the thread</a></p>
</body>
</html>
