<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<%-- also the view of /viewpublicalbumitem --%>
<c:set var="item" value="${AlbumItemBean}"/>
<!DOCTYPE html>
<html>
<head><title><c:out value="${item.itemTitle}"/></title></head>
<body>
<h1><c:out value="${item.itemTitle}"/></h1>
<p><img src="${base}/getalbumitem?itemid=${item.albumItemID}" alt="<c:out value="${item.itemTitle}"/>"/></p>
<p><c:out value="${item.itemDesc}"/></p>
<p>File <c:out value="${item.itemFileName}"/> (${item.itemWidth} x ${item.itemHeight}, ${item.itemFileSize} bytes),
   ${item.itemViewCount} view(s), ${item.itemDownloadCount} download(s).
   <a href="${base}/downloadalbumitem?itemid=${item.albumItemID}">Download</a></p>
<p>Tags: <c:out value="${item.itemTag}"/></p>
<c:if test="${not empty item.itemURL}"><p>Link: <a href="<c:out value="${item.itemURL}"/>"><c:out value="${item.itemURL}"/></a></p></c:if>
<c:if test="${item.itemPrice > 0}"><p>Price: ${item.itemPrice} <c:out value="${item.itemPriceUnit}"/>,
   <c:out value="${item.itemShopAddress}"/> <c:out value="${item.itemShopDistrict}"/> <c:out value="${item.itemShopCity}"/></p></c:if>
<p>Rating: ${item.itemVoteTotalStars} star(s) from ${item.itemVoteCount} vote(s).</p>
<form method="post" action="${base}/ratealbumitemprocess">
  <input type="hidden" name="itemid" value="${item.albumItemID}"/>
  <select name="votepoint"><option>1</option><option>2</option><option>3</option><option>4</option><option selected>5</option></select>
  <input type="submit" value="Rate"/>
</form>
<%-- the item's poll, which /viewalbumitem puts in the request when album item polls are on --%>
<c:choose>
<c:when test="${not empty PollBean}"><jsp:include page="votepollx.jsp"/></c:when>
<c:when test="${IsOwner}"><p><a href="${base}/addalbumitempoll?itemid=${item.albumItemID}">Add a poll</a></p></c:when>
</c:choose>
<c:if test="${IsOwner}">
<form method="post" action="${base}/editcaption">
  <input type="hidden" name="ItemID" value="${item.albumItemID}"/>
  <p>Caption: <input type="text" name="ItemTitle" value="<c:out value="${item.itemTitle}"/>"/> <input type="submit" value="Save"/></p>
</form>
<form method="post" action="${base}/editalbumitemtag">
  <input type="hidden" name="ItemID" value="${item.albumItemID}"/>
  <p>Tags (separated by commas): <input type="text" name="ItemTag" value="<c:out value="${item.itemTag}"/>"/> <input type="submit" value="Save"/></p>
</form>
<form method="post" action="${base}/setalbumcover">
  <input type="hidden" name="itemid" value="${item.albumItemID}"/>
  <p><input type="submit" value="Make it the album cover"/></p>
</form>
<form method="post" action="${base}/deletealbumitem">
  <input type="hidden" name="itemid" value="${item.albumItemID}"/>
  <input type="hidden" name="albumid" value="${item.albumID}"/>
  <p><input type="submit" value="Delete this photo"/></p>
</form>
<p><a href="${base}/editalbumitem?itemid=${item.albumItemID}">Edit the details</a></p>
</c:if>
<p><a href="${base}/${IsOwner ? 'viewalbum' : 'viewpublicalbum'}?albumid=${item.albumID}">Album <c:out value="${AlbumBean.albumTitle}"/></a></p>
</body>
</html>
