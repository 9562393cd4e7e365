<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="net.myvietnam.mvncore.security.SecurityUtil" %>
<% pageContext.setAttribute("token", SecurityUtil.getSessionToken(request)); %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Banned IP addresses</title></head>
<body>
<h1>Banned IP addresses</h1>
<table border="1">
<tr><th>ID</th><th>IP address</th><th>Range end</th><th>Note</th><th>Expires</th><th>Created</th><th></th></tr>
<c:forEach var="ip" items="${FilteredIPs}">
<tr><td>${ip.IPAddressID}</td><td><c:out value="${ip.IPAddress}"/></td><td><c:out value="${ip.range}"/></td>
    <td><c:out value="${ip.note}"/></td><td>${ip.expireDate}</td><td>${ip.creationDate}</td>
    <td><a href="${base}/editbannedip?ipID=${ip.IPAddressID}">Edit</a>
        <form method="post" action="${base}/deletebannedipprocess">
          <input type="hidden" name="IPAddressID" value="${ip.IPAddressID}"/>
          <input type="hidden" name="mvncoreSecurityToken" value="${token}"/>
          <input type="submit" value="Delete"/>
        </form></td></tr>
</c:forEach>
</table>
<h2>Ban an IP address</h2>
<form method="post" action="${base}/addbannedipprocess">
  <p>IP address: <input type="text" name="IPAddress"/> Range end (optional): <input type="text" name="Range"/></p>
  <p>Note: <input type="text" name="Note"/></p>
  <p>Expiry: <label><input type="radio" name="expiretype" value="0" checked/> none</label>
     <label><input type="radio" name="expiretype" value="1"/> on</label>
     day <input type="text" name="day" size="2"/> month <input type="text" name="month" size="2"/> year <input type="text" name="year" size="4"/></p>
  <p><input type="submit" value="Ban"/></p>
</form>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
