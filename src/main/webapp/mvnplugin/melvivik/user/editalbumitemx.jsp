<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<c:set var="item" value="${AlbumItemBean}"/>
<!DOCTYPE html>
<html>
<head><title>Edit a photo</title></head>
<body>
<h1>Edit <c:out value="${item.itemTitle}"/> of <c:out value="${AlbumBean.albumTitle}"/></h1>
<p><img src="${base}/getalbumitem?itemid=${item.albumItemID}" width="160" alt=""/></p>
<form method="post" action="${base}/editalbumitemprocess">
  <input type="hidden" name="ItemID" value="${item.albumItemID}"/>
  <p>Title: <input type="text" name="ItemTitle" value="<c:out value="${item.itemTitle}"/>"/></p>
  <p>Description: <textarea name="ItemDesc"><c:out value="${item.itemDesc}"/></textarea></p>
  <p>Link (http or https): <input type="text" name="ItemURL" value="<c:out value="${item.itemURL}"/>"/></p>
  <p>Shop address: <input type="text" name="ItemShopAddress" value="<c:out value="${item.itemShopAddress}"/>"/>
     district: <input type="text" name="ItemShopDistrict" value="<c:out value="${item.itemShopDistrict}"/>"/>
     city: <input type="text" name="ItemShopCity" value="<c:out value="${item.itemShopCity}"/>"/></p>
  <p>Price: <input type="text" name="ItemPrice" value="${item.itemPrice}"/>
     unit: <input type="text" name="ItemPriceUnit" value="<c:out value="${item.itemPriceUnit}"/>"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
<p><a href="${base}/viewalbumitem?itemid=${item.albumItemID}">Photo</a></p>
</body>
</html>
