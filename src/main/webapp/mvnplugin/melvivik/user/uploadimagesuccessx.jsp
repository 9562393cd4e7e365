<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Image uploaded</title></head>
<body>
<h1>Image uploaded</h1>
<p>${ClientMessage == 'UploadImageSuccessfully' ? 'The image has been uploaded' : ClientMessage}: attachment ${AttachID} of the post ${param.PostID}.</p>
<p><img src="${base}/getattachment?attach=${AttachID}"/></p>
<p><a href="${base}/uploadimage?PostID=${param.PostID}">Upload another image</a> | <a href="${base}/index">Forums</a></p>
</body>
</html>
