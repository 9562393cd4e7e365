<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Tag saved</title></head>
<body>
<h1>Tag saved</h1>
<p>The tag is saved.</p>
<p><a href="${base}/listalbumitemtags">Album item tags</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
