<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Edit an album</title></head>
<body>
<h1>Edit the album <c:out value="${AlbumBean.albumName}"/></h1>
<form method="post" action="${base}/editalbumprocess">
  <input type="hidden" name="AlbumID" value="${AlbumBean.albumID}"/>
  <p>Title: <input type="text" name="AlbumTitle" value="<c:out value="${AlbumBean.albumTitle}"/>"/></p>
  <p>Description: <textarea name="AlbumDesc"><c:out value="${AlbumBean.albumDesc}"/></textarea></p>
  <p>Shared: <label><input type="radio" name="AlbumShareOption" value="0" ${AlbumBean.albumShareOption == 0 ? 'checked' : ''}/> private</label>
     <label><input type="radio" name="AlbumShareOption" value="1" ${AlbumBean.albumShareOption == 1 ? 'checked' : ''}/> public</label></p>
  <p>Type: <select name="AlbumType"><option value="0">normal</option><option value="1" ${AlbumBean.albumType == 1 ? 'selected' : ''}>shopping</option></select></p>
  <p><input type="submit" value="Save"/></p>
</form>
<p><a href="${base}/viewalbum?albumid=${AlbumBean.albumID}">Album</a> | <a href="${base}/myalbums">My albums</a></p>
</body>
</html>
