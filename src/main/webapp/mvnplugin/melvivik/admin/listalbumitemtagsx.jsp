<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ page import="net.myvietnam.mvncore.security.SecurityUtil" %>
<% pageContext.setAttribute("token", SecurityUtil.getSessionToken(request)); %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Album item tags</title></head>
<body>
<h1>Album item tags</h1>
<p>${TotalAlbumItemTags} tags, sorted by ${Sort} ${Order}.
   Sort by <a href="${base}/listalbumitemtags?sort=AlbumItemTagValue&order=ASC">value</a>,
   <a href="${base}/listalbumitemtags?sort=AlbumItemTagCount&order=DESC">use</a>,
   <a href="${base}/listalbumitemtags?sort=AlbumItemTagModifiedDate&order=DESC">last change</a>.</p>
<table border="1">
<tr><th>ID</th><th>Value</th><th>Display name</th><th>Type</th><th>Used by</th><th>Modified</th><th></th></tr>
<c:forEach var="tag" items="${AlbumItemTags}">
<tr><td>${tag.albumItemTagID}</td><td><c:out value="${tag.albumItemTagValue}"/></td><td><c:out value="${tag.albumItemTagDisplayName}"/></td>
    <td><c:out value="${ChannelMap[tag.albumItemTagType]}"/> (${tag.albumItemTagType})</td><td>${tag.albumItemTagCount}</td><td>${tag.albumItemTagModifiedDate}</td>
    <td><a href="${base}/editalbumitemtag?tagID=${tag.albumItemTagID}">Edit</a>
        <form method="post" action="${base}/deletealbumitemtagprocess">
          <input type="hidden" name="tagID" value="${tag.albumItemTagID}"/>
          <input type="hidden" name="mvncoreSecurityToken" value="${token}"/>
          <input type="submit" value="Delete"/>
        </form></td></tr>
</c:forEach>
</table>
<c:set var="offset" value="${empty param.offset ? 0 : param.offset}"/>
<c:if test="${offset + AlbumItemTags.size() < TotalAlbumItemTags}">
<p><a href="${base}/listalbumitemtags?sort=${Sort}&order=${Order}&offset=${offset + AlbumItemTags.size()}">Next page</a></p>
</c:if>
<h2>Add a tag</h2>
<form method="post" action="${base}/addalbumitemtagprocess">
  <p>Value: <input type="text" name="AlbumItemTagValue"/> Display name: <input type="text" name="AlbumItemTagDisplayName"/></p>
  <p>Type: <select name="AlbumItemTagType"><c:forEach var="type" items="${ChannelMap}"><option value="${type.key}"><c:out value="${type.value}"/></option></c:forEach></select></p>
  <p><input type="submit" value="Add"/></p>
</form>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
