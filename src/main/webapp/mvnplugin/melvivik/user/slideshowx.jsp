<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<%-- also the view of /slideshow1 (all albums of a member, no AlbumBean) --%>
<!DOCTYPE html>
<html>
<head><title>Slideshow</title></head>
<body>
<h1>Slideshow: <c:out value="${empty AlbumBean ? MemberName : AlbumBean.albumTitle}"/></h1>
<div id="slides">
<c:forEach var="item" items="${AlbumItemBeans}" varStatus="status">
  <p ${status.first ? '' : 'hidden'}><img src="${base}/getalbumitem?itemid=${item.albumItemID}" alt=""/><br/><c:out value="${item.itemTitle}"/></p>
</c:forEach>
</div>
<script>
var slides = document.getElementById("slides").getElementsByTagName("p"), shown = 0;
setInterval(function () {
    if (slides.length < 2) return;
    slides[shown].hidden = true; shown = (shown + 1) % slides.length; slides[shown].hidden = false;
}, ${SlideShowSecond} * 1000);
</script>
<p><c:if test="${not empty AlbumBean}"><a href="${base}/viewalbum?albumid=${AlbumBean.albumID}">Album</a> | </c:if><a href="${base}/myalbums">My albums</a></p>
</body>
</html>
