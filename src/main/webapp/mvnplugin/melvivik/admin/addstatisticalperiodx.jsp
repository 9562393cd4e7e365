<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Add a statistical period</title></head>
<body>
<h1>Add a statistical period</h1>
<form method="post" action="${base}/addstatisticalperiodprocess">
  <p>Name: <input type="text" name="VotePeriodName" value="<c:out value="${p.votePeriodName}"/>" maxlength="49"/>
     Description: <input type="text" name="VotePeriodDesc" value="<c:out value="${p.votePeriodDesc}"/>" size="50"/></p>
  <p>From <input type="text" name="VotePeriodStartDate" size="10"/>
     to <input type="text" name="VotePeriodEndDate" size="10"/> (dd/mm/yyyy)</p>
  <p><input type="submit" value="Add"/></p>
</form>
<p><a href="${base}/listperiod?type=2">Statistical periods</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
