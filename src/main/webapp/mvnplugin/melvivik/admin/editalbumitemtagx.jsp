<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Edit an album item tag</title></head>
<body>
<h1>Edit an album item tag</h1>
<c:set var="tag" value="${AlbumItemTagBean}"/>
<p>Value: <c:out value="${tag.albumItemTagValue}"/>, used by ${tag.albumItemTagCount} items.</p>
<form method="post" action="${base}/editalbumitemtagprocess">
  <input type="hidden" name="AlbumItemTagID" value="${tag.albumItemTagID}"/>
  <p>Display name: <input type="text" name="AlbumItemTagDisplayName" value="<c:out value="${tag.albumItemTagDisplayName}"/>"/></p>
  <p>Type: <select name="AlbumItemTagType"><c:forEach var="type" items="${ChannelMap}">
    <option value="${type.key}" ${type.key == tag.albumItemTagType ? "selected" : ""}><c:out value="${type.value}"/></option></c:forEach></select></p>
  <p>Your current password: <input type="password" name="MemberCurrentMatkhau"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
<p><a href="${base}/listalbumitemtags">Album item tags</a></p>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
