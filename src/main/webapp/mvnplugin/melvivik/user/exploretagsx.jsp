<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Tags</title></head>
<body>
<h1>Tags</h1>
<p>Items per tag: from ${MinTagCount} to ${MaxTagCount}.</p>
<ul>
<c:forEach var="tag" items="${AlbumItemTagBeans}">
  <c:url var="search" value="/melvivik/searchalbumitem"><c:param name="tag" value="${tag.albumItemTagValue}"/></c:url>
  <li><a href="${search}"><c:out value="${tag.albumItemTagDisplayName}"/></a> (${tag.albumItemTagCount})</li>
</c:forEach>
</ul>
<form action="${base}/searchalbumitem" method="get">
  <input name="key"> <input type="submit" value="Search album items">
</form>
<p><a href="${base}/index">Forums</a></p>
</body>
</html>
