<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Albums</title></head>
<body>
<h1><c:if test="${AlbumShareOption == 1}">Public a</c:if><c:if test="${AlbumShareOption != 1}">A</c:if>lbums of <c:out value="${MemberName}"/> (${TotalAlbums})</h1>
<p><a href="${base}/addalbum">Add an album</a> | <a href="${base}/myalbums">My albums</a> |
   <a href="${base}/mypublicalbums">My public albums</a> | <a href="${base}/listpublicalbums">All public albums</a> |
   <a href="${base}/slideshow1">Slideshow of all my photos</a></p>
<table border="1">
<tr><th>Cover</th><th>Album</th><th>Name</th><th>Photos</th><th>Shared</th><th></th></tr>
<c:forEach var="album" items="${AlbumBeans}">
<tr><td><c:if test="${not empty album.albumAvatar}"><img src="${base}/getalbumavatar?albumid=${album.albumID}" alt="cover"/></c:if></td>
    <td><a href="${base}/viewalbum?albumid=${album.albumID}"><c:out value="${album.albumTitle}"/></a><br/><c:out value="${album.albumDesc}"/></td>
    <td><c:out value="${album.albumName}"/></td><td>${album.albumItemCount}</td>
    <td>${album.albumShareOption == 1 ? 'public' : 'private'}</td>
    <td><a href="${base}/uploadphotos?albumid=${album.albumID}">Upload photos</a>
        <a href="${base}/editalbum?albumid=${album.albumID}">Edit</a>
        <a href="${base}/deletealbum?albumid=${album.albumID}">Delete</a></td></tr>
</c:forEach>
</table>
<p><c:if test="${Offset > 0}"><a href="?offset=${Offset - RowsPerPage < 0 ? 0 : Offset - RowsPerPage}&amp;sort=${Sort}&amp;order=${Order}">Previous</a></c:if>
   <c:if test="${Offset + RowsPerPage < TotalAlbums}"><a href="?offset=${Offset + RowsPerPage}&amp;sort=${Sort}&amp;order=${Order}">Next</a></c:if></p>
<p><a href="${base}/index">Forums</a></p>
</body>
</html>
