<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Event log</title></head>
<body>
<h1>Event log</h1>
<table border="1">
<tr><th>When (GMT)</th><th>Member</th><th>IP</th><th>Module</th><th>Action</th><th>Description</th><th>Level</th></tr>
<c:forEach var="event" items="${EventLogs}">
<tr><td>${event.EventLogCreationDate}</td><td><c:out value="${event.MemberName}"/></td><td><c:out value="${event.EventLogIP}"/></td>
    <td><c:out value="${event.EventLogModule}"/> / <c:out value="${event.EventLogSubModule}"/></td>
    <td><c:out value="${event.EventLogAction}"/></td><td><c:out value="${event.EventLogDescription}"/></td><td>${event.EventLogLevel}</td></tr>
</c:forEach>
</table>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
