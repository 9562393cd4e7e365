<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Public albums</title></head>
<body>
<h1>Public albums (${TotalAlbums})</h1>
<table border="1">
<tr><th>Cover</th><th>Album</th><th>Member</th><th>Photos</th></tr>
<c:forEach var="album" items="${AlbumBeans}">
<tr><td><c:if test="${not empty album.albumAvatar}"><img src="${base}/getalbumavatar?albumid=${album.albumID}" alt="cover"/></c:if></td>
    <td><a href="${base}/viewpublicalbum?albumid=${album.albumID}"><c:out value="${album.albumTitle}"/></a><br/><c:out value="${album.albumDesc}"/></td>
    <td><a href="${base}/slideshow1?membername=<c:out value="${album.memberName}"/>"><c:out value="${album.memberName}"/></a></td>
    <td>${album.albumItemCount}</td></tr>
</c:forEach>
</table>
<p><c:if test="${Offset > 0}"><a href="?offset=${Offset - RowsPerPage < 0 ? 0 : Offset - RowsPerPage}&amp;sort=${Sort}&amp;order=${Order}">Previous</a></c:if>
   <c:if test="${Offset + RowsPerPage < TotalAlbums}"><a href="?offset=${Offset + RowsPerPage}&amp;sort=${Sort}&amp;order=${Order}">Next</a></c:if></p>
<p><a href="${base}/myalbums">My albums</a> | <a href="${base}/index">Forums</a></p>
</body>
</html>
