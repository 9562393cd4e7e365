<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Add a vote period</title></head>
<body>
<h1>Add a vote period</h1>
<form method="post" action="${base}/addvoteperiodprocess">
  <p>Name: <input type="text" name="VotePeriodName" value="<c:out value="${p.votePeriodName}"/>" maxlength="49"/>
     Description: <input type="text" name="VotePeriodDesc" value="<c:out value="${p.votePeriodDesc}"/>" size="50"/></p>
  <p>From <input type="text" name="VotePeriodStartDate" size="10"/>
     to <input type="text" name="VotePeriodEndDate" size="10"/> (dd/mm/yyyy)</p>
  <p>Default forum weight: <input type="text" name="PeriodDefaultForumLevel" value="${empty p ? 1 : p.periodForumLevel}" size="3"/>
     Default group weight: <input type="text" name="PeriodDefaultGroupLevel" value="${empty p ? 1 : p.periodGroupLevel}" size="3"/></p>
  <p>Option: <select name="VotePeriodOption"><c:forEach var="o" items="none,threads,posts,threads and posts" varStatus="s"><option value="${s.index}" ${s.index == p.votePeriodOption + 0 ? 'selected' : ''}>${o}</option></c:forEach></select>
     Status: <select name="VotePeriodStatus"><c:forEach var="o" items="active,inactive" varStatus="s"><option value="${s.index}" ${s.index == p.votePeriodStatus + 0 ? 'selected' : ''}>${o}</option></c:forEach></select></p>
  <p><input type="submit" value="Add"/></p>
</form>
<p><a href="${base}/listperiod?type=1">Vote periods</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
