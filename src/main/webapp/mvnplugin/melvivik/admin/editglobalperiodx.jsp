<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Edit the global period</title></head>
<body>
<h1>Edit the global period</h1>
<c:set var="p" value="${VotePeriodBean}"/>
<form method="post" action="${base}/editglobalperiodprocess">
  <p>Name: <input type="text" name="VotePeriodName" value="<c:out value="${p.votePeriodName}"/>" maxlength="49"/>
     Description: <input type="text" name="VotePeriodDesc" value="<c:out value="${p.votePeriodDesc}"/>" size="50"/></p>
  <p>Default forum weight: <input type="text" name="PeriodDefaultForumLevel" value="${empty p ? 1 : p.periodForumLevel}" size="3"/>
     Default group weight: <input type="text" name="PeriodDefaultGroupLevel" value="${empty p ? 1 : p.periodGroupLevel}" size="3"/></p>
  <p>Option: <select name="VotePeriodOption"><c:forEach var="o" items="none,threads,posts,threads and posts" varStatus="s"><option value="${s.index}" ${s.index == p.votePeriodOption + 0 ? 'selected' : ''}>${o}</option></c:forEach></select>
     Status: <select name="VotePeriodStatus"><c:forEach var="o" items="active,inactive" varStatus="s"><option value="${s.index}" ${s.index == p.votePeriodStatus + 0 ? 'selected' : ''}>${o}</option></c:forEach></select></p>
  <c:choose><c:when test="${p.votePeriodMinValue == 0 and p.votePeriodMaxValue == 0}">
  <p>Votes from <input type="text" name="VotePeriodMinValue" size="3"/> to <input type="text" name="VotePeriodMaxValue" size="3"/> (can be set once)</p>
  </c:when><c:otherwise>
  <p>Votes from ${p.votePeriodMinValue} to ${p.votePeriodMaxValue} (set once, no longer changes)</p>
  </c:otherwise></c:choose>
  <p>Your current password: <input type="password" name="MemberCurrentMatkhau"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
<p><a href="${base}/listperiod?type=0">Global period</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
