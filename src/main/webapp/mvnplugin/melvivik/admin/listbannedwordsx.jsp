<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="net.myvietnam.mvncore.security.SecurityUtil" %>
<% pageContext.setAttribute("token", SecurityUtil.getSessionToken(request)); %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Banned words</title></head>
<body>
<h1>Banned words</h1>
<table border="1">
<tr><th>ID</th><th>Word</th><th>Replacement</th><th>Note</th><th>Expires</th><th>Created</th><th></th></tr>
<c:forEach var="word" items="${BannedWords}">
<tr><td>${word.bannedWordID}</td><td><c:out value="${word.word}"/></td><td><c:out value="${word.replacementToken}"/></td>
    <td><c:out value="${word.note}"/></td><td>${word.expireDate}</td><td>${word.creationDate}</td>
    <td><a href="${base}/editbannedword?BannedWordID=${word.bannedWordID}">Edit</a>
        <form method="post" action="${base}/deletebannedwordprocess">
          <input type="hidden" name="BannedWordID" value="${word.bannedWordID}"/>
          <input type="hidden" name="mvncoreSecurityToken" value="${token}"/>
          <input type="submit" value="Delete"/>
        </form></td></tr>
</c:forEach>
</table>
<h2>Ban a word</h2>
<form method="post" action="${base}/addbannedwordprocess">
  <p>Word: <input type="text" name="BannedWord"/> Replacement: <input type="text" name="ReplacementToken"/></p>
  <p>Note: <input type="text" name="note"/></p>
  <p>Expiry: <label><input type="radio" name="expiretype" value="0" checked/> none</label>
     <label><input type="radio" name="expiretype" value="1"/> on</label>
     day <input type="text" name="day" size="2"/> month <input type="text" name="month" size="2"/> year <input type="text" name="year" size="4"/></p>
  <p><input type="submit" value="Ban"/></p>
</form>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
