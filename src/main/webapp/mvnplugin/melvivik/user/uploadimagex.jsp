<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Upload an image</title></head>
<body>
<h1>Upload an image into the post ${PostBean.postTopic}</h1>
<p>By <c:out value="${PostBean.memberName}"/>, ${PostBean.postCreationDate}</p>
<form method="post" action="${base}/uploadimageprocess" enctype="multipart/form-data">
  <input type="hidden" name="PostID" value="${PostBean.postID}"/>
  <p>Image: <input type="file" name="AttachFilename" accept="image/*"/></p>
  <p>Description: <input type="text" name="AttachDesc"/></p>
  <p><input type="submit" value="Upload"/></p>
</form>
<p><a href="${base}/viewthread?thread=${PostBean.threadID}">Back to the thread</a></p>
</body>
</html>
