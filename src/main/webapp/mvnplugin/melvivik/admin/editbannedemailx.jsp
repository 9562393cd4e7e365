<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Edit a banned e-mail address</title></head>
<body>
<h1>Edit a banned e-mail address</h1>
<form method="post" action="${base}/editbannedemailprocess">
  <input type="hidden" name="BannedEmailID" value="${BannedEmail.bannedWordID}"/>
  <p>E-mail address: <input type="text" name="BannedEmail" value="<c:out value="${BannedEmail.word}"/>"/>
     Note: <input type="text" name="note" value="<c:out value="${BannedEmail.note}"/>"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
<p><a href="${base}/listbannedemails">Banned e-mail addresses</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
