<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Upload an album cover</title></head>
<body>
<h1>Cover of <c:out value="${AlbumBean.albumTitle}"/></h1>
<p>The image is kept as a thumbnail of at most 160 x 160 pixels (file at most ${MaxAlbumItemSize} KB).</p>
<form method="post" action="${base}/uploadalbumavatarprocess" enctype="multipart/form-data">
  <input type="hidden" name="AlbumID" value="${AlbumBean.albumID}"/>
  <p><input type="file" name="Cover"/></p>
  <p><input type="submit" value="Upload"/></p>
</form>
<p><a href="${base}/viewalbum?albumid=${AlbumBean.albumID}">Album</a></p>
</body>
</html>
