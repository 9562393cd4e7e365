<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Edit my OpenID</title></head>
<body>
<h1>Edit my OpenID</h1>
<p>OpenID: <c:out value="${OpenIDBean.openIdentity}"/></p>
<form method="post" action="${base}/editmyopenidprocess">
  <input type="hidden" name="openid" value="${OpenIDBean.openID}"/>
  <p>Description: <input type="text" name="OpenDesc" value="${OpenIDBean.openDesc}"/></p>
  <p>Current password: <input type="password" name="MemberCurrentMatkhau"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
<p><a href="${base}/myopenid">My OpenIDs</a></p>
</body>
</html>
