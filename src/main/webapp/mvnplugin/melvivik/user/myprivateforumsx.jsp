<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>My private forums</title></head>
<body>
<h1>My private forums</h1>
<table border="1">
<tr><th>ID</th><th>Name</th><th>Description</th><th>Owner</th><th>Status</th><th></th></tr>
<c:forEach var="forum" items="${PrivateForums}">
<tr><td>${forum.forumID}</td><td>${forum.forumName}</td><td>${forum.forumDesc}</td>
    <td><c:out value="${forum.forumOwnerName}"/></td><td>${forum.forumStatus == 1 ? 'disabled' : 'enabled'}</td>
    <td><a href="${base}/editforum?forum=${forum.forumID}">Edit</a>
        <a href="${base}/editmemberforumpermission?forum=${forum.forumID}">Permissions</a>
        <a href="${base}/assignmembertoforum?forum=${forum.forumID}">Assign a member</a>
        <a href="${base}/deleteforum?forum=${forum.forumID}">Delete</a></td></tr>
</c:forEach>
</table>
<p><a href="${base}/requestforum">Request a private forum</a> | <a href="${base}/index">Forums</a></p>
</body>
</html>
