<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Upload photos</title></head>
<body>
<h1>Upload photos to <c:out value="${AlbumBean.albumTitle}"/></h1>
<p>The album holds ${AlbumDiskSize} bytes of at most ${MaxAlbumDiskSize} KB; each photo at most ${MaxAlbumItemSize} KB
   (larger than ${MaxAlbumItemWidth} x ${MaxAlbumItemHeight} pixels is scaled down).</p>
<form method="post" action="${base}/uploadphotosprocess" enctype="multipart/form-data">
  <input type="hidden" name="AlbumID" value="${AlbumBean.albumID}"/>
  <p><input type="file" name="Photo" multiple/></p>
  <p><input type="submit" value="Upload"/></p>
</form>
<p><a href="${base}/viewalbum?albumid=${AlbumBean.albumID}">Album</a></p>
</body>
</html>
