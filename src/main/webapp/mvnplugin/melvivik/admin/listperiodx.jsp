<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Vote periods</title></head>
<body>
<h1>Vote periods</h1>
<p>Show the <a href="${base}/listperiod?type=0">global period</a>, the <a href="${base}/listperiod?type=1">vote periods</a>
   or the <a href="${base}/listperiod?type=2">statistical periods</a>.</p>
<c:if test="${not empty VotePeriodBean}">
<c:set var="p" value="${VotePeriodBean}"/>
<h2>Global period</h2>
<p><c:out value="${p.votePeriodName}"/>: <c:out value="${p.votePeriodDesc}"/></p>
<p>Default forum weight ${p.periodForumLevel}, default group weight ${p.periodGroupLevel}, option ${p.votePeriodOption}, status ${p.votePeriodStatus},
   votes from ${p.votePeriodMinValue} to ${p.votePeriodMaxValue}.</p>
<p><a href="${base}/editglobalperiod">Edit the global period</a></p>
</c:if>
<c:if test="${type == '1' or type == '2'}">
<h2>${type == '1' ? "Vote periods" : "Statistical periods"}</h2>
<table border="1">
<tr><th>ID</th><th>Name</th><th>Description</th><th>From</th><th>To</th><th>Forum weight</th><th>Group weight</th><th>Option</th><th>Status</th><th></th></tr>
<c:forEach var="p" items="${VotePeriodBeans}">
<c:set var="kind" value="${p.votePeriodType == 1 ? 'vote' : 'statistical'}"/>
<tr><td>${p.votePeriodID}</td><td><c:out value="${p.votePeriodName}"/></td><td><c:out value="${p.votePeriodDesc}"/></td>
    <td><fmt:formatDate value="${p.votePeriodStartDate}" pattern="dd/MM/yyyy"/></td><td><fmt:formatDate value="${p.votePeriodEndDate}" pattern="dd/MM/yyyy"/></td>
    <td>${p.periodForumLevel}</td><td>${p.periodGroupLevel}</td><td>${p.votePeriodOption}</td><td>${p.votePeriodStatus}</td>
    <td><a href="${base}/edit${kind}period?period=${p.votePeriodID}">Edit</a> <a href="${base}/delete${kind}period?period=${p.votePeriodID}">Delete</a>
    <c:if test="${p.votePeriodType == 1}"><a href="${base}/editperiodforum?period=${p.votePeriodID}">Forum weights</a>
        <a href="${base}/editperiodgroup?period=${p.votePeriodID}">Group weights</a></c:if></td></tr>
</c:forEach>
</table>
<p><a href="${base}/add${type == '1' ? "vote" : "statistical"}period">Add a period</a></p>
</c:if>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
