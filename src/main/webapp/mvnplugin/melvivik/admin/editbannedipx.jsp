<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Edit a banned IP address</title></head>
<body>
<h1>Edit a banned IP address</h1>
<form method="post" action="${base}/editbannedipprocess">
  <input type="hidden" name="ipID" value="${BannedIP.IPAddressID}"/>
  <p>IP address: <input type="text" name="IPAddress" value="<c:out value="${BannedIP.IPAddress}"/>"/>
     Range end (optional): <input type="text" name="Range" value="<c:out value="${BannedIP.range}"/>"/></p>
  <p>Note: <input type="text" name="Note" value="<c:out value="${BannedIP.note}"/>"/></p>
  <p>Expires now: ${BannedIP.expireDate}</p>
  <%-- an expiry equal to the creation date means none --%>
  <c:set var="expires" value="${BannedIP.expireDate != BannedIP.creationDate}"/>
  <p>Expiry: <label><input type="radio" name="expiretype" value="0" ${expires ? '' : 'checked'}/> none</label>
     <label><input type="radio" name="expiretype" value="1" ${expires ? 'checked' : ''}/> on</label>
     day <input type="text" name="day" size="2" value="<c:if test="${expires}"><fmt:formatDate value="${BannedIP.expireDate}" pattern="d"/></c:if>"/>
     month <input type="text" name="month" size="2" value="<c:if test="${expires}"><fmt:formatDate value="${BannedIP.expireDate}" pattern="M"/></c:if>"/>
     year <input type="text" name="year" size="4" value="<c:if test="${expires}"><fmt:formatDate value="${BannedIP.expireDate}" pattern="yyyy"/></c:if>"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
<p><a href="${base}/listbannedips">Banned IP addresses</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
