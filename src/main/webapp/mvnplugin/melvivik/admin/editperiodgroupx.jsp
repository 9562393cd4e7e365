<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Group weights</title></head>
<body>
<h1>Group weights</h1>
<c:set var="p" value="${VotePeriodBean}"/>
<p>Period <c:out value="${p.votePeriodName}"/>: a group without a weight of its own counts ${p.periodGroupLevel}.
   Saving the default removes the group's own weight.</p>
<form method="post" action="${base}/editperiodgroupprocess">
  <input type="hidden" name="periodid" value="${PeriodID}"/>
  <table border="1">
  <tr><th>Group</th><th>Weight</th></tr>
  <c:forEach var="item" items="${GroupBeans}">
  <c:set var="level" value="${PeriodGroupMap[item.groupID]}"/>
  <tr><td><c:out value="${item.groupName}"/></td><td><input type="text" name="${item.groupID}" value="${empty level ? p.periodGroupLevel : level}" size="3"/></td></tr>
  </c:forEach>
  </table>
  <p>Your current password: <input type="password" name="MemberCurrentMatkhau"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
<p><a href="${base}/listperiod?type=1">Vote periods</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
