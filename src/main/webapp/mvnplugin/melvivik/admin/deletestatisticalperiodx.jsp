<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Delete a statistical period</title></head>
<body>
<h1>Delete a statistical period</h1>
<c:set var="p" value="${VotePeriodBean}"/>
<p><c:out value="${p.votePeriodName}"/>, from <fmt:formatDate value="${p.votePeriodStartDate}" pattern="dd/MM/yyyy"/> to <fmt:formatDate value="${p.votePeriodEndDate}" pattern="dd/MM/yyyy"/>. </p>
<form method="post" action="${base}/deletestatisticalperiodprocess">
  <input type="hidden" name="period" value="${p.votePeriodID}"/>
  <p>Your current password: <input type="password" name="MemberCurrentMatkhau"/></p>
  <p><input type="submit" value="Delete"/></p>
</form>
<p><a href="${base}/listperiod?type=2">Statistical periods</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
