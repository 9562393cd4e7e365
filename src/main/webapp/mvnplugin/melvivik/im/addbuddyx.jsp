<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Add a buddy</title></head>
<body>
<h1>Add a buddy</h1>
<form method="post" action="${base}/add_buddy">
  <p>Member name: <input type="text" name="user"/></p>
  <p>Shown as: <input type="text" name="username"/></p>
  <p>Group: <input type="text" name="group"/></p>
  <p><input type="submit" value="Add"/></p>
</form>
<p><a href="${base}/messenger">Messenger</a></p>
</body>
</html>
