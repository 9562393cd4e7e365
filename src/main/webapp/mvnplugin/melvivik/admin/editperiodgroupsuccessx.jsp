<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Group weights saved</title></head>
<body>
<h1>Group weights saved</h1>
<p>The group weights are saved.</p>
<p><a href="${base}/editperiodgroup?period=${PeriodID}">Group weights</a></p>
<p><a href="${base}/listperiod?type=1">Vote periods</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
