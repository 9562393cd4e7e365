<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Enterprise settings saved</title></head>
<body>
<h1>Enterprise settings saved</h1>
<p>The enterprise settings are now:</p>
<table border="1">
<tr><th>Setting</th><th>Value</th></tr>
<c:forEach var="setting" items="${EnterpriseSettings}">
<tr><td>${setting.key}</td><td><c:out value="${setting.value}"/></td></tr>
</c:forEach>
</table>
<p><a href="${base}/configenterprise">Enterprise settings</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
