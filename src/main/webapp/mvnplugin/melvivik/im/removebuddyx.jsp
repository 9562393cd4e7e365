<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Remove a buddy</title></head>
<body>
<h1>Remove a buddy</h1>
<form method="post" action="${base}/remove_buddy">
  <p>Address: <input type="text" name="userid" value="<c:out value="${param.userid}"/>"/></p>
  <p>Group: <input type="text" name="removegroupname" value="<c:out value="${param.removegroupname}"/>"/></p>
  <p><input type="submit" value="Remove"/></p>
</form>
<p><a href="${base}/messenger">Messenger</a></p>
</body>
</html>
