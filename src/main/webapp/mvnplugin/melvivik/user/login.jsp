<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Log in</title></head>
<body>
<h1>Log in</h1>
<c:if test="${not empty Reason}"><p><c:out value="${Reason}"/></p></c:if>
<c:if test="${requestScope['javax.servlet.forward.servlet_path'] == '/melvivik' and requestScope['javax.servlet.forward.path_info'] == '/openidvalidate'}">
  <p>The OpenID provider did not confirm this OpenID; it is refused.</p></c:if>
<form method="post" action="${base}/loginprocess">
  <p>Name: <input type="text" name="MemberName"/></p>
  <p>Password: <input type="password" name="MemberMatkhau"/></p>
  <%-- where to go after the login: a local url, else the page the login link was on --%>
  <input type="hidden" name="url" value="<c:out value="${param.url}"/>"/>
  <input type="hidden" name="referer" value="<c:out value="${empty param.referer ? header.referer : param.referer}"/>"/>
  <p><input type="submit" value="Log in"/></p>
</form>
<h2>Log in with OpenID</h2>
<form method="post" action="${base}/openidlogin">
  <p>OpenID: <input type="text" name="openid_identifier" size="50"/></p>
  <p><input type="submit" value="Log in"/></p>
</form>
<p><a href="${base}/index">Forums</a></p>
</body>
</html>
