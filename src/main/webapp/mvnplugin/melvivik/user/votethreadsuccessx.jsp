<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Vote recorded</title></head>
<body>
<h1>Your vote on the thread is recorded</h1>
<p><a href="${pageContext.request.contextPath}/melvivik/viewthread?thread=${ThreadID}">Back to the thread</a> |
   <a href="${pageContext.request.contextPath}/melvivik/viewtopthreads">Top threads</a></p>
</body>
</html>
