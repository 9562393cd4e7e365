<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikmobile"/>
<!DOCTYPE html>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<%-- ErrorMessage is stored with its HTML already escaped --%>
<p>${sessionScope.ErrorMessage}</p>
<p><a href="${base}/index">Home</a></p>
</body>
</html>
