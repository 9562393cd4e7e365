<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Add an album</title></head>
<body>
<h1>Add an album</h1>
<form method="post" action="${base}/addalbumprocess">
  <p>Name (1-30 letters, digits, _ . - @): <input type="text" name="AlbumName"/></p>
  <p>Title: <input type="text" name="AlbumTitle"/></p>
  <p>Description: <textarea name="AlbumDesc"></textarea></p>
  <p>Shared: <label><input type="radio" name="AlbumShareOption" value="0" checked/> private</label>
     <label><input type="radio" name="AlbumShareOption" value="1"/> public</label></p>
  <p>Type: <select name="AlbumType"><option value="0">normal</option><option value="1">shopping</option></select></p>
  <p><input type="submit" value="Add"/></p>
</form>
<p><a href="${base}/myalbums">My albums</a></p>
</body>
</html>
