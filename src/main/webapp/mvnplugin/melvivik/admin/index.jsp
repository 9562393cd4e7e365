<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Administration</title></head>
<body>
<h1>Administration</h1>
<p><a href="${pageContext.request.contextPath}/melvivik/index">Forums</a></p>
</body>
</html>
