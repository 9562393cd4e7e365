<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Period deleted</title></head>
<body>
<h1>Period deleted</h1>
<p>The period is deleted.</p>
<p><a href="${base}/listperiod?type=1">Vote periods</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
