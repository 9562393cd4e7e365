<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<%-- ErrorMessage is stored with its HTML already escaped --%>
<p>${sessionScope.ErrorMessage}</p>
<p><a href="${pageContext.request.contextPath}/melvivikadmin/index">Administration</a></p>
</body>
</html>
