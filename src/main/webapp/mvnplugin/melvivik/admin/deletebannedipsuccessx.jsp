<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Deleted</title></head>
<body>
<h1>Deleted</h1>
<p>The banned IP address is deleted.</p>
<p><a href="${base}/listbannedips">Banned IP addresses</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
