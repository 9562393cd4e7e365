<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Forum weights</title></head>
<body>
<h1>Forum weights</h1>
<c:set var="p" value="${VotePeriodBean}"/>
<p>Period <c:out value="${p.votePeriodName}"/>: a forum without a weight of its own counts ${p.periodForumLevel}.
   Saving the default removes the forum's own weight.</p>
<form method="post" action="${base}/editperiodforumprocess">
  <input type="hidden" name="periodid" value="${PeriodID}"/>
  <table border="1">
  <tr><th>Forum</th><th>Weight</th></tr>
  <c:forEach var="item" items="${ForumBeans}">
  <c:set var="level" value="${PeriodForumMap[item.forumID]}"/>
  <tr><td>${item.forumName}</td><td><input type="text" name="${item.forumID}" value="${empty level ? p.periodForumLevel : level}" size="3"/></td></tr>
  </c:forEach>
  </table>
  <p>Your current password: <input type="password" name="MemberCurrentMatkhau"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
<p><a href="${base}/listperiod?type=1">Vote periods</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
