<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>OpenID deleted</title></head>
<body>
<h1>OpenID deleted</h1>
<p>The OpenID is no longer linked to your account.</p>
<p><a href="${base}/myopenid">My OpenIDs</a></p>
</body>
</html>
