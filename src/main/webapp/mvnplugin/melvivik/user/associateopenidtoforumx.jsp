<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Link your OpenID to a forum account</title></head>
<body>
<h1>Link your OpenID to a forum account</h1>
<c:if test="${not empty Reason}"><p><c:out value="${Reason}"/></p></c:if>
<p>The OpenID <c:out value="${sessionScope['melvivik.openid.identity']}"/> is not linked to any account yet.
   Log in to link it to yours.</p>
<form method="post" action="${base}/associateopenidtoforumprocess">
  <p>Name: <input type="text" name="MemberName"/></p>
  <p>Password: <input type="password" name="MemberMatkhau"/></p>
  <p><input type="submit" value="Log in and link"/></p>
</form>
<p><a href="${base}/index">Forums</a></p>
</body>
</html>
