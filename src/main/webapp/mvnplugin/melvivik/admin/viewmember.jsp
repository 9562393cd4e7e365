<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Member</title></head>
<body>
<h1>Member <c:out value="${MemberBean.memberName}"/></h1>
<table border="1">
<tr><th>ID</th><td>${MemberBean.memberID}</td></tr>
<tr><th>E-mail</th><td><c:out value="${MemberBean.memberEmail}"/></td></tr>
<tr><th>First name</th><td><c:out value="${MemberBean.memberFirstname}"/></td></tr>
<tr><th>Last name</th><td><c:out value="${MemberBean.memberLastname}"/></td></tr>
<tr><th>Address</th><td><c:out value="${MemberBean.memberAddress}"/>, <c:out value="${MemberBean.memberCity}"/> <c:out value="${MemberBean.memberState}"/></td></tr>
<tr><th>Phone</th><td><c:out value="${MemberBean.memberPhone}"/></td></tr>
<tr><th>Created</th><td>${MemberBean.memberCreationDate}</td></tr>
<tr><th>Last logon</th><td>${MemberBean.memberLastLogon}</td></tr>
</table>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
