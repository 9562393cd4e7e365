<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Search album items</title></head>
<body>
<h1>Search album items</h1>
<form action="${base}/searchalbumitem" method="get">
  Any field: <input name="key" value="${fn:escapeXml(param.key)}"><br>
  Title or description: <input name="title" value="${fn:escapeXml(param.title)}"><br>
  Tags (comma-separated): <input name="tag" value="${fn:escapeXml(param.tag)}"><br>
  Shop address: <input name="address" value="${fn:escapeXml(param.address)}"><br>
  Price: <input name="price" value="${fn:escapeXml(param.price)}">
  from <input name="minprice" value="${fn:escapeXml(param.minprice)}">
  to <input name="maxprice" value="${fn:escapeXml(param.maxprice)}"><br>
  Member: <input name="membername" value="${fn:escapeXml(param.membername)}"><br>
  Album type: <select name="albumtype">
    <option value="-1">any</option>
    <option value="0" ${param.albumtype == '0' ? 'selected' : ''}>normal</option>
    <option value="1" ${param.albumtype == '1' ? 'selected' : ''}>shopping</option>
  </select><br>
  Added <select name="beforeafter">
    <option value="1">within</option>
    <option value="2" ${param.beforeafter == '2' ? 'selected' : ''}>before</option>
  </select> the last <input name="date" size="4" value="${fn:escapeXml(param.date)}"> days (empty: any date)<br>
  <input type="submit" value="Search">
</form>
<p>${TotalAlbumItems} item(s) found.</p>
<ul>
<c:forEach var="item" items="${AlbumItemBeans}">
  <li><a href="${base}/viewpublicalbumitem?itemid=${item.albumItemID}"><img src="${base}/getalbumitem?itemid=${item.albumItemID}" alt="" height="60">
      <c:out value="${item.itemTitle}"/></a>
      <c:out value="${item.itemDesc}"/> (tags: <c:out value="${item.itemTag}"/>; price: ${item.itemPrice} <c:out value="${item.itemPriceUnit}"/>)</li>
</c:forEach>
</ul>
<c:if test="${Offset > 0}">
  <c:url var="previous" value="/melvivik/searchalbumitem">
    <c:forEach var="p" items="${param}"><c:if test="${p.key != 'offset'}"><c:param name="${p.key}" value="${p.value}"/></c:if></c:forEach>
    <c:param name="offset" value="${Offset - RowsPerPage < 0 ? 0 : Offset - RowsPerPage}"/>
  </c:url>
  <a href="${previous}">Previous</a>
</c:if>
<c:if test="${Offset + RowsPerPage < TotalAlbumItems}">
  <c:url var="next" value="/melvivik/searchalbumitem">
    <c:forEach var="p" items="${param}"><c:if test="${p.key != 'offset'}"><c:param name="${p.key}" value="${p.value}"/></c:if></c:forEach>
    <c:param name="offset" value="${Offset + RowsPerPage}"/>
  </c:url>
  <a href="${next}">Next</a>
</c:if>
<p><a href="${base}/exploretags">Tags</a> | <a href="${base}/index">Forums</a></p>
</body>
</html>
