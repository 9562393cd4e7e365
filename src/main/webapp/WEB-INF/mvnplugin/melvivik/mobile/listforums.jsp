<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikmobile"/>
<!DOCTYPE html>
<html>
<head><title>Forums</title></head>
<body>
<h1>Forums</h1>
<c:forEach var="category" items="${CategoryBeans}">
  <h2><c:out value="${category.categoryName}"/></h2>
  <ul>
  <c:forEach var="forum" items="${ForumBeans}">
    <c:if test="${forum.categoryID == category.categoryID}">
      <li><a href="${base}/listthreads?forum=${forum.forumID}">${forum.forumName}</a>
          (${forum.forumThreadCount} threads, ${forum.forumPostCount} posts)</li>
    </c:if>
  </c:forEach>
  </ul>
</c:forEach>
<p><a href="${base}/index">Home</a></p>
</body>
</html>
