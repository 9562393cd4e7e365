<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Delete a poll</title></head>
<body>
<h1>Delete this poll with its answers and votes?</h1>
<jsp:include page="votepollsuccessx.jsp"/>
<form method="post" action="${base}/deletepollprocess">
  <input type="hidden" name="pollid" value="${PollID}"/>
  <c:if test="${not empty ThreadID}"><input type="hidden" name="threadid" value="${ThreadID}"/></c:if>
  <p><input type="submit" value="Delete"/></p>
</form>
</body>
</html>
