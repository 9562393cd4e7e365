<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Edit a banned user name</title></head>
<body>
<h1>Edit a banned user name</h1>
<form method="post" action="${base}/editbannedusernameprocess">
  <input type="hidden" name="BannedUserNameID" value="${BannedUserName.bannedWordID}"/>
  <p>User name: <input type="text" name="BannedUserName" value="<c:out value="${BannedUserName.word}"/>"/>
     Note: <input type="text" name="note" value="<c:out value="${BannedUserName.note}"/>"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
<p><a href="${base}/listbannedusernames">Banned user names</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
