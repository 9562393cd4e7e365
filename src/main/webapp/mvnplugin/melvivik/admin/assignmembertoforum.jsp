<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Assign a member to a forum</title></head>
<body>
<h1>Assign a member to the forum ${ForumBean.forumName}</h1>
<ul>
<c:forEach var="member" items="${MemberBeans}">
  <li><a href="${base}/editmemberforumpermission?forum=${ForumBean.forumID}&amp;memberid=${member.memberID}"><c:out value="${member.memberName}"/></a></li>
</c:forEach>
</ul>
<p><a href="${base}/editmemberforumpermission?forum=${ForumBean.forumID}">Permissions of the forum</a> |
   <a href="${base}/myprivateforums">My private forums</a></p>
</body>
</html>
