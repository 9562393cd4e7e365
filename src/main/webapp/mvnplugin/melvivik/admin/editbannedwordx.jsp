<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Edit a banned word</title></head>
<body>
<h1>Edit a banned word</h1>
<form method="post" action="${base}/editbannedwordprocess">
  <input type="hidden" name="BannedWordID" value="${BannedWord.bannedWordID}"/>
  <p>Word: <input type="text" name="BannedWord" value="<c:out value="${BannedWord.word}"/>"/>
     Replacement: <input type="text" name="ReplacementToken" value="<c:out value="${BannedWord.replacementToken}"/>"/></p>
  <p>Note: <input type="text" name="note" value="<c:out value="${BannedWord.note}"/>"/></p>
  <p>Expires now: ${BannedWord.expireDate}</p>
  <%-- an expiry equal to the creation date means none --%>
  <c:set var="expires" value="${BannedWord.expireDate != BannedWord.creationDate}"/>
  <p>Expiry: <label><input type="radio" name="expiretype" value="0" ${expires ? '' : 'checked'}/> none</label>
     <label><input type="radio" name="expiretype" value="1" ${expires ? 'checked' : ''}/> on</label>
     day <input type="text" name="day" size="2" value="<c:if test="${expires}"><fmt:formatDate value="${BannedWord.expireDate}" pattern="d"/></c:if>"/>
     month <input type="text" name="month" size="2" value="<c:if test="${expires}"><fmt:formatDate value="${BannedWord.expireDate}" pattern="M"/></c:if>"/>
     year <input type="text" name="year" size="4" value="<c:if test="${expires}"><fmt:formatDate value="${BannedWord.expireDate}" pattern="yyyy"/></c:if>"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
<p><a href="${base}/listbannedwords">Banned words</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
