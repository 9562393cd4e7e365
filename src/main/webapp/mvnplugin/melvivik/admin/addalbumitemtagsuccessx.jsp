<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Tag added</title></head>
<body>
<h1>Tag added</h1>
<p>The tag is added.</p>
<p><a href="${base}/listalbumitemtags">Album item tags</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
