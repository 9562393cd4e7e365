<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<%-- also the view of /viewpublicalbum; the owner's links lead to his own pages --%>
<c:set var="itemPage" value="${IsOwner ? 'viewalbumitem' : 'viewpublicalbumitem'}"/>
<!DOCTYPE html>
<html>
<head><title><c:out value="${AlbumBean.albumTitle}"/></title></head>
<body>
<h1><c:out value="${AlbumBean.albumTitle}"/></h1>
<c:if test="${not empty AlbumBean.albumAvatar}"><p><img src="${base}/getalbumavatar?albumid=${AlbumBean.albumID}" alt="cover"/></p></c:if>
<p><c:out value="${AlbumBean.albumDesc}"/></p>
<p>By <c:out value="${AlbumBean.memberName}"/>, ${AlbumBean.albumItemCount} photo(s), ${AlbumBean.albumViewCount} view(s),
   ${AlbumBean.albumShareOption == 1 ? 'public' : 'private'}.
   <a href="${base}/slideshow?albumid=${AlbumBean.albumID}">Slideshow</a></p>
<c:if test="${IsOwner}">
<p><a href="${base}/uploadphotos?albumid=${AlbumBean.albumID}">Upload photos</a> |
   <a href="${base}/uploadalbumavatar?albumid=${AlbumBean.albumID}">Upload a cover</a> |
   <a href="${base}/editcaptions?albumid=${AlbumBean.albumID}">Edit captions</a> |
   <a href="${base}/organizephotos?albumid=${AlbumBean.albumID}">Organize photos</a> |
   <a href="${base}/editalbum?albumid=${AlbumBean.albumID}">Edit the album</a> |
   <a href="${base}/deletealbum?albumid=${AlbumBean.albumID}">Delete the album</a></p>
</c:if>
<c:forEach var="item" items="${AlbumItemBeans}">
<p><a href="${base}/${itemPage}?itemid=${item.albumItemID}"><img src="${base}/getalbumitem?itemid=${item.albumItemID}" width="160" alt="<c:out value="${item.itemTitle}"/>"/></a><br/>
   <c:out value="${item.itemTitle}"/></p>
</c:forEach>
<p><a href="${base}/myalbums">My albums</a> | <a href="${base}/listpublicalbums">Public albums</a></p>
</body>
</html>
