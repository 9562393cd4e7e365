<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikmobile"/>
<!DOCTYPE html>
<html>
<head><title>Log in</title></head>
<body>
<h1>Log in</h1>
<c:if test="${not empty Reason}"><p><c:out value="${Reason}"/></p></c:if>
<form method="post" action="${base}/loginprocess">
  <p>Name: <input type="text" name="MemberName" value="<c:out value="${MemberName}"/>"/></p>
  <p>Password: <input type="password" name="MemberMatkhau"/></p>
  <p><input type="submit" value="Log in"/></p>
</form>
<p><a href="${base}/index">Home</a></p>
</body>
</html>
