<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Rated</title></head>
<body>
<p>Thank you, your rating of <c:out value="${param.votepoint}"/> star(s) is counted.</p>
<p><a href="${base}/viewpublicalbumitem?itemid=<c:out value="${param.itemid}"/>">Back to the photo</a></p>
</body>
</html>
