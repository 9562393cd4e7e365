<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Organize photos</title></head>
<body>
<h1>Order of the photos of <c:out value="${AlbumBean.albumTitle}"/></h1>
<table border="1">
<c:forEach var="item" items="${AlbumItemBeans}">
<tr><td><img src="${base}/getalbumitem?itemid=${item.albumItemID}" width="80" alt=""/></td>
    <td><c:out value="${item.itemTitle}"/></td>
<c:forEach var="direction" items="up,down">
    <td><form method="post" action="${base}/updatephotoorder">
      <input type="hidden" name="albumid" value="${AlbumBean.albumID}"/>
      <input type="hidden" name="itemid" value="${item.albumItemID}"/>
      <input type="hidden" name="direction" value="${direction}"/>
      <input type="submit" value="${direction}"/></form></td>
</c:forEach>
    <td><form method="post" action="${base}/deletealbumitem">
      <input type="hidden" name="albumid" value="${AlbumBean.albumID}"/>
      <input type="hidden" name="itemid" value="${item.albumItemID}"/>
      <input type="hidden" name="key" value="organize"/>
      <input type="submit" value="Delete"/></form></td></tr>
</c:forEach>
</table>
<p><a href="${base}/viewalbum?albumid=${AlbumBean.albumID}">Album</a></p>
</body>
</html>
