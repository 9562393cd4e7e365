<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Edit captions</title></head>
<body>
<h1>Captions of <c:out value="${AlbumBean.albumTitle}"/></h1>
<form method="post" action="${base}/editcaptionsprocess">
  <input type="hidden" name="AlbumID" value="${AlbumBean.albumID}"/>
<c:forEach var="item" items="${AlbumItemBeans}">
  <p><img src="${base}/getalbumitem?itemid=${item.albumItemID}" width="80" alt=""/>
     <input type="text" name="ItemTitle_${item.albumItemID}" value="<c:out value="${item.itemTitle}"/>"/></p>
</c:forEach>
  <p><input type="submit" value="Save"/></p>
</form>
<p><a href="${base}/viewalbum?albumid=${AlbumBean.albumID}">Album</a></p>
</body>
</html>
