<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikmobile"/>
<!DOCTYPE html>
<html>
<head><title>Reply added</title></head>
<body>
<h1>Your reply has been added</h1>
<p><a href="${base}/viewthread?thread=${ThreadBean.threadID}">${ThreadBean.threadTopic}</a></p>
<p><a href="${base}/index">Home</a></p>
</body>
</html>
