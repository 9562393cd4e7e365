<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Vote recorded</title></head>
<body>
<h1>Your vote on the post is recorded</h1>
<p><a href="${pageContext.request.contextPath}/melvivik/viewthread?thread=${ThreadID}#post${PostID}">Back to the post</a> |
   <a href="${pageContext.request.contextPath}/melvivik/viewtopposts">Top posts</a></p>
</body>
</html>
