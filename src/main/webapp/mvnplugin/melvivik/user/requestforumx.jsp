<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Request a private forum</title></head>
<body>
<h1>Request a private forum</h1>
<p>From: <c:out value="${FromEmail}"/><br/>Subject: <c:out value="${Subject}"/></p>
<c:if test="${not empty EmailContent}"><h2>Preview of the mail</h2><pre><c:out value="${EmailContent}"/></pre></c:if>
<form method="post" action="${base}/requestforumprocess">
  <p>Forum name: <input type="text" name="ForumName" value="<c:out value="${ForumName}"/>"/></p>
  <p>Forum description: <input type="text" name="ForumDesc" value="<c:out value="${ForumDesc}"/>"/></p>
  <p>Comment to the webmaster: <textarea name="UserComment"><c:out value="${UserComment}"/></textarea></p>
  <p><button type="submit" formaction="${base}/requestforum" name="preview" value="true">Preview</button>
     <input type="submit" value="Send the request"/></p>
</form>
<p><a href="${base}/myprivateforums">My private forums</a> | <a href="${base}/index">Forums</a></p>
</body>
</html>
