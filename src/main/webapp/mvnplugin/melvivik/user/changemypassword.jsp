<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Change my password</title></head>
<body>
<h1>Change my password</h1>
<c:if test="${not empty Reason}"><p><c:out value="${Reason}"/></p></c:if>
<form method="post" action="${base}/changemypasswordprocess">
  <p>Current password: <input type="password" name="MemberCurrentMatkhau"/></p>
  <p>New password: <input type="password" name="MemberMatkhau"/></p>
  <p>New password again: <input type="password" name="MemberMatkhauConfirm"/></p>
  <p><input type="submit" value="Change"/></p>
</form>
<p><a href="${base}/index">Forums</a></p>
</body>
</html>
