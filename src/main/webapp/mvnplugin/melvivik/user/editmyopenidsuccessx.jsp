<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>OpenID changed</title></head>
<body>
<h1>OpenID changed</h1>
<p>The description of the OpenID is saved.</p>
<p><a href="${base}/myopenid">My OpenIDs</a></p>
</body>
</html>
