<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Forum saved</title></head>
<body>
<h1>Forum saved</h1>
<p>The forum <c:out value="${param.ForumName}"/> has been saved.</p>
<p><a href="${base}/editforum?forum=${param.ForumID}">Edit it again</a> | <a href="${base}/myprivateforums">My private forums</a></p>
</body>
</html>
