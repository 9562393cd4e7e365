<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Delete an album</title></head>
<body>
<h1>Delete the album <c:out value="${AlbumBean.albumTitle}"/>?</h1>
<p>Its ${AlbumBean.albumItemCount} photo(s) are deleted with it:</p>
<ul>
<c:forEach var="item" items="${AlbumItemBeans}"><li><c:out value="${item.itemTitle}"/></li></c:forEach>
</ul>
<form method="post" action="${base}/deletealbumprocess">
  <input type="hidden" name="AlbumID" value="${AlbumBean.albumID}"/>
  <p><input type="submit" value="Delete"/></p>
</form>
<p><a href="${base}/viewalbum?albumid=${AlbumBean.albumID}">Keep it</a></p>
</body>
</html>
