<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Request sent</title></head>
<body>
<h1>Request sent</h1>
<p>The webmaster has been mailed and the forum <c:out value="${param.ForumName}"/> has been created, disabled.
   It shows in your private forums once the administrator gives you the right to edit it.</p>
<p><a href="${base}/myprivateforums">My private forums</a> | <a href="${base}/index">Forums</a></p>
</body>
</html>
