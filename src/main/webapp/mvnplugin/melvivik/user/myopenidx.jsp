<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>My OpenIDs</title></head>
<body>
<h1>My OpenIDs</h1>
<%-- the descriptions are stored with their HTML already escaped --%>
<table border="1">
<tr><th>OpenID</th><th>Description</th><th>Linked</th><th>Changed</th><th></th></tr>
<c:forEach var="openID" items="${OpenIDBeans}">
<tr><td><c:out value="${openID.openIdentity}"/></td><td>${openID.openDesc}</td>
    <td>${openID.openCreationDate}</td><td>${openID.openModifiedDate}</td>
    <td><a href="${base}/editmyopenid?openid=${openID.openID}">Edit</a>
        <a href="${base}/deletemyopenid?openid=${openID.openID}">Delete</a></td></tr>
</c:forEach>
</table>
<h2>Link an OpenID</h2>
<form method="post" action="${base}/openidlogin?associate=true">
  <p>OpenID: <input type="text" name="openid_identifier" size="50"/></p>
  <p>Current password: <input type="password" name="MemberCurrentMatkhau"/></p>
  <p><input type="submit" value="Link"/></p>
</form>
<p><a href="${base}/index">Forums</a></p>
</body>
</html>
