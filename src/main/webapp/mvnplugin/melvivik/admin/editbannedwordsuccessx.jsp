<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Saved</title></head>
<body>
<h1>Saved</h1>
<p>The banned word is saved.</p>
<p><a href="${base}/listbannedwords">Banned words</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
