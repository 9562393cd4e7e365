<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Forum deleted</title></head>
<body>
<h1>Forum deleted</h1>
<p>The forum ${ForumBean.forumName} has been deleted.</p>
<p><a href="${base}/myprivateforums">My private forums</a> | <a href="${base}/index">Forums</a></p>
</body>
</html>
